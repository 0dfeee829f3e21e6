package com.cocos.analytics.b;

/** Periodic heartbeat. */
final class c implements Runnable {
	private final AnalyticsLogManager manager;

	c(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.sendHeartbeat(manager);
	}
}
