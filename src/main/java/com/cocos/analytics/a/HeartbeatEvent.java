/*
 * Builds a heartbeat record: the creation time in epoch milliseconds and the host package name are
 * fixed at construction, and toJson emits them with type "heartbeat".
 */
package com.cocos.analytics.a;

import android.content.Context;

import com.cocos.analytics.c.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/** The heartbeat event. */
public class HeartbeatEvent extends AnalyticsEvent {
	private final long timestamp = System.currentTimeMillis();
	private final String packageName;

	public HeartbeatEvent(Context context) {
		packageName = context.getPackageName();
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "heartbeat").put("timestamp", timestamp).put("package", packageName);
		} catch (JSONException ex) {
			AnalyticsLog.error(ex);
		}
		return json;
	}
}
