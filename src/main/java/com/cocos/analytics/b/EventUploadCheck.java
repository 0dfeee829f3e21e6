/*
 * Runnable that calls AnalyticsLogManager.checkAndUploadLog with the manager it was built with.
 */
package com.cocos.analytics.b;

/** The flush queued by addEvent. */
final class EventUploadCheck implements Runnable {
	private final AnalyticsLogManager manager;

	EventUploadCheck(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.checkAndUploadLog(manager);
	}
}
