/*
 * Installs the bundled database on first run by streaming the raw resource into the app's database
 * path, where DataHelper then opens it; an existing file is never overwritten.
 */
package com.lorbevo.android.cantonese2.dao.manage;

import android.content.Context;

import com.quabelor.cantonese.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库导入
 */
public class DBManage {

	/**
	 * 第一次启动时把res/raw/cantonese2复制为程序的数据库；已存在则不动，以保留用户的数据。
	 */
	public static void importDB(Context context) {
		File dbFile = context.getDatabasePath(DataHelper.DATABASE_NAME);
		if (dbFile.exists()) {
			return;
		}
		// On a fresh install the databases folder may not exist, and FileOutputStream does not
		// create parent folders.
		dbFile.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getResources().openRawResource(R.raw.cantonese2);
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int length;
			// Copies in 8 KB chunks until read signals end of stream with -1.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed so that the exists check does not skip the import on the
			// next launch.
			dbFile.delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
