/*
 * Checks for a connected network and sends multipart/form-data POST requests, returning the
 * response body as text. post writes each non-null text field and then each file, every part
 * opened by a boundary line built from the current time. It then writes the closing boundary,
 * closes the request stream and reads the whole response through copy. FileUtil also uses copy for
 * downloads.
 */
package com.lorbevo.android.cantonese2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ConnectionUtil {

	/**
	 * Used for both the connect and the read timeout, so a slow server can hold one call for up to
	 * 15 s per phase.
	 */
	private static final int TIMEOUT = 15000;

	private static final String CRLF = "\r\n";

	/**
	 * 当前有已连接的网络时为true
	 */
	public static boolean haveConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以multipart/form-data发送一次POST，files可为null；返回响应内容。
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// The boundary must not appear inside any part; the millisecond suffix makes a clash with
		// field text unlikely.
		String boundary = "----cantonese" + System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Lets the request carry a body; getOutputStream below needs it.
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// A null value is left out entirely rather than sent as the text "null".
					if (param.getValue() == null) {
						continue;
					}
					write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\""
							+ param.getKey() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
							+ param.getValue() + CRLF);
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					// The part name is the map key; the filename header is the file's own name, so
					// two keys pointing at one file send it twice.
					write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\""
							+ file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\""
							+ CRLF + "Content-Type: application/octet-stream" + CRLF + CRLF);
					InputStream in = new FileInputStream(file.getValue());
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					// Each part's data must end with CRLF before the next boundary line.
					write(out, CRLF);
				}
			}
			// The trailing "--" marks the last boundary; a server reading the body expects it.
			write(out, "--" + boundary + "--" + CRLF);
			// The body must be finished before getInputStream, which sends the request and waits
			// for the reply.
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int length;
		// Copies until read reports no more bytes (-1 at end of stream); neither stream is closed
		// here.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
	}
}
