/*
 * Reports whether external storage is mounted, builds paths under it (creating directories) and
 * downloads a URL into a file there. saveNetwordFile resolves its target through getSavePath
 * before connecting. It streams the body with ConnectionUtil.copy and returns null on a non-200
 * reply or any exception.
 */
package com.lorbevo.android.cantonese2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	/**
	 * 外部存储（SD卡）已挂载时为true
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储目录加上path，目录不存在时建立；path原样接在后面，调用者可再接文件名。
	 */
	public static String getSavePath(String path) {
		// path is joined as a plain string, so it needs its own leading separator: "/cantonese2/"
		// gives the storage root followed by "/cantonese2/".
		String savePath = Environment.getExternalStorageDirectory().getPath() + path;
		// The result of mkdirs is not checked; an existing directory is left as it is.
		new File(savePath).mkdirs();
		return savePath;
	}

	/**
	 * 外部存储下path所指文件的Uri，文件不存在时为null。
	 */
	public static Uri getFileUri(String path) {
		File file = new File(Environment.getExternalStorageDirectory().getPath() + path);
		return file.exists() ? Uri.fromFile(file) : null;
	}

	/**
	 * 把网络文件下载到外部存储的dir目录下，返回该文件；失败时返回null。context不被使用。
	 */
	public static File saveNetwordFile(URL url, String dir, String fileName, Context context) {
		// The directory is made before any network access, even if the download later fails.
		File file = new File(getSavePath(dir), fileName);
		try {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				// Returns before the file is opened, so a non-200 reply leaves no file behind.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					ConnectionUtil.copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			} finally {
				connection.disconnect();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file so that a failure never leaves a truncated download.
			file.delete();
			return null;
		}
	}
}
