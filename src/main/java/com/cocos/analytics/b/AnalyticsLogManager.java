/*
 * Buffers analytics events in memory as a JSON array, moves them into a persistent event store and
 * starts uploads on a background thread. addEvent appends under a shared lock and queues a check
 * on the single scheduler thread. flushUserEvents writes each buffered event as a "userEvent"
 * record and then swaps in an empty buffer. checkAndUploadLog opens the store if needed, flushes,
 * and submits an upload only when records exist and no earlier upload is still running. destroy
 * flushes once more before shutting down both executors.
 */
package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.AnalyticsEvent;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.AnalyticsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class AnalyticsLogManager {

	/**
	 * Static, so every manager instance guards its buffer with the same lock.
	 */
	private static final Object userEventLock = new Object();

	private ScheduledExecutorService scheduledExecutor = null;
	ExecutorService uploadExecutor = null;
	Future uploadTask = null;
	
	/**
	 * Appended by addEvent and emptied by flushUserEvents, both while holding userEventLock.
	 */
	private JSONArray userEvents = new JSONArray();
	/**
	 * False at construction, so sendHeartbeat adds nothing until enableHeartbeat is called.
	 */
	boolean heartbeatEnabled = false;

	public AnalyticsLogManager() {
		this.scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		
		// Both recurring tasks share one scheduler thread, so they and the checks queued by
		// addEvent run one after another. Each first runs after one full delay (30 s and 60 s),
		// then that long after its previous run ends.
		this.scheduledExecutor.scheduleWithFixedDelay( new ScheduledUploadCheck(this), 30L, 30L, TimeUnit.SECONDS);
		this.scheduledExecutor.scheduleWithFixedDelay( new HeartbeatTask(this), 60L, 60L, TimeUnit.SECONDS);

		// Uploads get their own single thread, so only one upload runs at a time and a slow one
		// doesn't hold up the scheduler.
		this.uploadExecutor = Executors.newSingleThreadExecutor();
	}

	// Opens the database if needed, stores queued events and starts an upload when records are pending
	static void checkAndUploadLog(AnalyticsLogManager manager) {
		AnalyticsLog.debug("checkAndUploadLog");
		// If the store is still not open after opening it, the method logs and returns without
		// flushing or uploading.
		if (!EventStore.isOpen()) {
			EventStore.open();
		}
		if (!EventStore.isOpen()) {
			AnalyticsLog.error("checkAndUploadLog, database is not open!");
			return;
		}
		manager.flushUserEvents();
		// At most one upload runs at a time: a new one starts only when records are stored and no
		// earlier upload is still running.
		if (EventStore.count() != 0 && (manager.uploadTask == null || manager.uploadTask.isDone())) {
			manager.uploadTask = manager.uploadExecutor.submit(new UploadTask(manager));
		}
	}

	/**
	 * Synchronized on the manager, so inserts from different threads don't interleave. While the
	 * store is closed, the record is dropped after an error log.
	 */
	private synchronized void addRecordToDatabase(String recordType, String eventID) {
		if (!EventStore.isOpen()) {
			AnalyticsLog.error("addRecordToDataBase, database init failed!");
			return;
		}
		EventStore.insert(recordType, stringToBytes(eventID));
    }
    
	/**
	 * A null key gives null bytes, which are passed to the store as they are.
	 */
	private static byte[] stringToBytes(String key) {
		byte[] bytes = null;
		if (key != null) {
			try {
				bytes = key.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
    	return bytes;
	}

	static void sendHeartbeat(AnalyticsLogManager manager) {
		if (manager.heartbeatEnabled) {
			AnalyticsLog.debug("send heartbeat event");
			Context context = CAAgent.sharedInstance().getContext();
			if (context != null) {
				manager.addEvent(new HeartbeatEvent(context));
			}
		}
	}

	final void flushUserEvents() {
		if (this.userEvents != null) {
			synchronized (this.userEventLock) {
				for (int i = 0; i < this.userEvents.length(); i++) {
					try {
						addRecordToDatabase("userEvent", this.userEvents.get(i).toString());
					} catch (JSONException e) {
						AnalyticsLog.error(e);
					}
				}
				// The buffer is replaced while the lock is still held, so events added during a
				// flush wait and then land in the new buffer.
				this.userEvents = new JSONArray();
			}
		}
	}
    
	public final void destroy() {
		AnalyticsLog.debug("destroy...");
		
		flushUserEvents();
		// The buffer is flushed before the executors stop taking work. Shutdown doesn't interrupt
		// an upload that is already running.
		this.scheduledExecutor.shutdown();
		this.uploadExecutor.shutdown();
	}
	

	public final void addEvent(AnalyticsEvent event)
	{
		if (this.userEvents != null) {
			synchronized (this.userEventLock) {
				this.userEvents.put(event.toJson());
				// Each added event queues a one-off check on the scheduler thread, behind any task
				// already running there.
				this.scheduledExecutor.execute(new EventUploadCheck(this));
			}
		}
	}

	public final void disableHeartbeat() {
		this.heartbeatEnabled = false;
	}
	
	public final void enableHeartbeat() {
		this.heartbeatEnabled = true;
	}
}
