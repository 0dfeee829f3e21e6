package com.cocos.analytics.a;

import org.json.JSONObject;

/** An analytics event. */
public abstract class AnalyticsEvent {
	/** The event as JSON. */
	public abstract JSONObject toJson();
}
