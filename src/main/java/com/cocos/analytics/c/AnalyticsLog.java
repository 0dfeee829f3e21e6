/*
 * Writes analytics errors and debug text to the Android log under one tag; error(Throwable) adds
 * the stack trace.
 */
package com.cocos.analytics.c;

import android.util.Log;

/** Analytics logging. */
public final class AnalyticsLog {
	private static final String TAG = "CAAgent";

	public static void error(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
