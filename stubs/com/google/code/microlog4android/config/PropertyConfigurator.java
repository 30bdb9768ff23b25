/*
 * Stand-in for microlog4android's configurator (not the library): logging goes to
 * android.util.Log, so there is nothing to configure.
 */
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	public void configure() {
	}
}
