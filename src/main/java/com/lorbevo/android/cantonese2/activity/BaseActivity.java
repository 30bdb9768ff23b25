/*
 * Base class for the screens. It keeps the activity itself in context for inner classes and
 * helpers, fills in the shared header with a back button and an optional right button, shows one
 * reusable progress dialog, and closes the screen on a rightward swipe. setHeader, setHeaderTitle
 * and setOnTouch all look up views by id, so subclasses call them after setContentView.
 */
package com.lorbevo.android.cantonese2.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.quabelor.cantonese.R;

/**
 * 所有页面的基类：数据库helper（getHelper）、顶部条、进度框，以及从左向右滑动关闭页面。
 */
public class BaseActivity extends OrmLiteBaseActivity<DataHelper> implements
		View.OnTouchListener {

	/**
	 * 向右滑动超过这个距离（像素）且横向多于纵向时关闭页面
	 */
	private static final int SWIPE_DISTANCE = 120;

	/**
	 * Assigned in onCreate, so subclasses must call super.onCreate before they use it.
	 */
	protected BaseActivity context;

	private ProgressDialog progressDialog;

	/**
	 * Touch-down position kept between ACTION_DOWN and ACTION_UP.
	 */
	private float downX;

	private float downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * 设置containerId内顶部条（global_header）的标题，返回按钮关闭页面。
	 */
	public void setHeaderTitle(String title, int containerId) {
		View container = findViewById(containerId);
		((TextView) container.findViewById(R.id.header_title)).setText(title);
		container.findViewById(R.id.header_back_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 同setHeaderTitle，另显示右边的按钮。
	 */
	public void setHeader(String title, String buttonText, View.OnClickListener listener,
			int containerId) {
		setHeaderTitle(title, containerId);
		Button button = (Button) findViewById(containerId).findViewById(R.id.header_right_button);
		button.setText(buttonText);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * 让id所指的view响应滑动；longClickable使它收到按下之后的事件。
	 */
	public void setOnTouch(int id) {
		View view = findViewById(id);
		view.setOnTouchListener(this);
		view.setLongClickable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// Example: down at (10,50) and up at (150,80) gives dx 140, which is above 120 and
			// above dy 30, so the screen closes; up at (150,200) instead gives dy 150, which is
			// not below 140, so nothing happens.
			if (dx > SWIPE_DISTANCE && dx > Math.abs(event.getY() - downY)) {
				finish();
				return true;
			}
			break;
		default:
			break;
		}
		// Returning false leaves every other event to the view's normal handling.
		return false;
	}

	public void showProcessDialog(String message) {
		// Created lazily once and reused; later calls only change the message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideProcessDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
