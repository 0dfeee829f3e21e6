/*
 * Runnable that calls AnalyticsLogManager.sendHeartbeat with the manager it was built with.
 */
package com.cocos.analytics.b;

/** Periodic heartbeat. */
final class HeartbeatTask implements Runnable {
	private final AnalyticsLogManager manager;

	HeartbeatTask(AnalyticsLogManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		AnalyticsLogManager.sendHeartbeat(manager);
	}
}
