/*
 * Runnable whose body matches EventUploadCheck: it calls AnalyticsLogManager.checkAndUploadLog
 * with its manager.
 */
package com.cocos.analytics.b;

/** Periodic store-and-upload check. */
final class ScheduledUploadCheck implements Runnable {
	private final AnalyticsLogManager manager;

	ScheduledUploadCheck(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.checkAndUploadLog(manager);
	}
}
