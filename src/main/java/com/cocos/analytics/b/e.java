package com.cocos.analytics.b;

/** The flush queued by addEvent. */
final class e implements Runnable {
	private final AnalyticsLogManager manager;

	e(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.checkAndUploadLog(manager);
	}
}
