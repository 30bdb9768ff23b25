/*
 * Stand-in for microlog4android's LoggerFactory (not the library): one logger that writes to
 * android.util.Log.
 */
package com.google.code.microlog4android;

public class LoggerFactory {

	private static final Logger LOGGER = new Logger("cantonese2");

	public static Logger getLogger() {
		return LOGGER;
	}
}
