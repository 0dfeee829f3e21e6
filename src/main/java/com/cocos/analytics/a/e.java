package com.cocos.analytics.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The heartbeat event. */
public class e extends c {
	private final long timestamp = System.currentTimeMillis();
	private final String packageName;

	public e(Context context) {
		packageName = context.getPackageName();
	}

	@Override
	public JSONObject b() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "heartbeat").put("timestamp", timestamp).put("package", packageName);
		} catch (JSONException ex) {
			com.cocos.analytics.c.b.a(ex);
		}
		return json;
	}
}
