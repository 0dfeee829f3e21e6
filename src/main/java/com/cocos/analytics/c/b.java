package com.cocos.analytics.c;

import android.util.Log;

/** Analytics logging. */
public final class b {
	private static final String TAG = "CAAgent";

	public static void a(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void b(String msg) {
		Log.e(TAG, msg);
	}

	public static void c(String msg) {
		Log.d(TAG, msg);
	}
}
