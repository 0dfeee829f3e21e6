/*
 * Posts up to the 100 oldest stored records as one "data" form field to the analytics_upload_url
 * setting. Records are deleted only when the JSON reply has state 1, so anything not accepted
 * stays stored for a later run.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.c.AnalyticsLog;
import com.cw.sdk.CWSDK;
import com.cw.sdk.utils.CWHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads stored records and removes them once the server accepts them (state 1). */
final class UploadTask implements Runnable {
	private final AnalyticsLogManager manager;

	UploadTask(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			String url = CWSDK.getInstance().getSDKParams().getString("analytics_upload_url");
			JSONArray records = EventStore.oldest(100);
			if (url == null || records.length() == 0) {
				AnalyticsLog.error("upload skipped, url " + url + ", records " + records.length());
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", records.toString());
			String result = CWHttpUtils.httpPost(url, params);
			AnalyticsLog.debug("upload " + records.length() + " records: " + result);
			// oldest sorts by id, so the last element holds the batch's highest id and removeUpTo
			// clears exactly this batch.
			if (result != null && new JSONObject(result).optInt("state") == 1) {
				EventStore.removeUpTo(records.getJSONObject(records.length() - 1).getLong("id"));
			}
		} catch (Exception ex) {
			AnalyticsLog.error(ex);
		}
	}
}
