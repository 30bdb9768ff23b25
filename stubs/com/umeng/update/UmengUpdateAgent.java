/*
 * Stand-in for the vendor's update service (not the real SDK): the update check always finds
 * no newer version.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	/**
	 * Never checks, where the library's call asks its server for a newer version.
	 */
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check: no update");
	}
}
