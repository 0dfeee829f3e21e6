package com.cocos.analytics.b;

/** Periodic store-and-upload check. */
final class b implements Runnable {
	private final AnalyticsLogManager manager;

	b(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.checkAndUploadLog(manager);
	}
}
