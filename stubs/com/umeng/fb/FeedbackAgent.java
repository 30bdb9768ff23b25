/*
 * Stand-in for the vendor's feedback service (not the real SDK): the app only asks it to show its
 * feedback screen, which this stand-in logs instead.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * Only logs, where the library's agent opens its feedback screen.
	 */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "feedback screen asked for by " + context.getClass().getName());
	}
}
