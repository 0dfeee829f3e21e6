package com.cocos.analytics.a;

import org.json.JSONObject;

/** An analytics event. */
public abstract class c {
	/** The event as JSON. */
	public abstract JSONObject b();
}
