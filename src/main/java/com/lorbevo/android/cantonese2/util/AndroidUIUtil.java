/*
 * Small static helpers for user feedback: a short toast, a two-button confirm dialog, and a dialog
 * that wraps a view with one close button.
 */
package com.lorbevo.android.cantonese2.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

public class AndroidUIUtil {

	public static void toast(Context context, String message) {
		// LENGTH_SHORT keeps every message brief; callers pass the activity as context.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框：按“确定”执行listener，按“取消”关闭。
	 */
	public static void confirm(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		// The negative button gets a null listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
	}

	/**
	 * 显示view的对话框，只有一个关闭按钮。
	 */
	public static void menuDialog(Context context, String title, View view, String closeText) {
		new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setNegativeButton(closeText, null).show();
	}
}
