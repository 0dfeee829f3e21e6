package com.cocos.analytics;

import android.content.Context;

import com.cw.sdk.CWSDK;

/** The analytics agent: its context is the hosting application (null before the app starts). */
public class CAAgent {
	private static final CAAgent instance = new CAAgent();

	public static CAAgent sharedInstance() {
		return instance;
	}

	public Context getContext() {
		return CWSDK.getInstance().getApplication();
	}
}
