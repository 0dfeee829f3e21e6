/*
 * Tests AnalyticsLogManager against the test game server. An added user event must be uploaded as
 * type userEvent and then removed from EventStore. Heartbeats must be stored only while enabled,
 * and destroy must write out a pending user event.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;

import com.cocos.analytics.a.AnalyticsEvent;
import com.cw.sdk.CWSDK;

import java.util.Map;

import gameserver.GameServer;
import testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsLogManagerTest extends GameTest {

    /**
     * Minimal event whose JSON holds only its name, so the assertions can find it in the upload.
     */
    private static AnalyticsEvent event(String name) {
        return new AnalyticsEvent() {
            @Override
            public JSONObject toJson() {
                try {
                    // put declares a checked JSONException, so it is rethrown as an AssertionError
                    // that fails the test.
                    return new JSONObject().put("name", name);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Test
    public void eventsAreStoredUploadedAndRemoved() throws Exception {
        startGame();
        new AnalyticsLogManager().addEvent(event("it's level 2"));
        // The condition needs both an upload on the server and an empty store, which also checks
        // that the event was removed after sending.
        waitFor("upload", () -> !GameServer.analytics().isEmpty() && EventStore.count() == 0);
        Map<String, String> upload = GameServer.analytics().get(GameServer.analytics().size() - 1);
        assertEquals("userEvent", upload.get("type"));
        assertEquals("it's level 2", new JSONObject(upload.get("data")).getString("name"));
    }

    @Test
    public void heartbeatOnlyWhileEnabledAndDestroyFlushes() throws Exception {
        startGame();
        // With the upload URL set to null, this test expects the stored counts to grow rather than
        // being uploaded away.
        CWSDK.getInstance().getSDKParams().put("analytics_upload_url", null);
        AnalyticsLogManager manager = new AnalyticsLogManager();
        EventStore.open();
        int stored = EventStore.count();
        AnalyticsLogManager.sendHeartbeat(manager);
        manager.flushUserEvents();
        // Before enableHeartbeat, a heartbeat followed by a flush must leave the count unchanged.
        assertEquals(stored, EventStore.count());
        manager.enableHeartbeat();
        AnalyticsLogManager.sendHeartbeat(manager);
        manager.flushUserEvents();
        assertEquals(stored + 1, EventStore.count());
        // Among the oldest stored + 1 entries, the one at index stored must be the heartbeat.
        assertEquals("heartbeat", EventStore.oldest(stored + 1).getJSONObject(stored).getJSONObject("data").getString("type"));
        manager.disableHeartbeat();
        AnalyticsLogManager.sendHeartbeat(manager);
        manager.addEvent(event("x"));
        manager.destroy();
        // After disabling, the heartbeat adds nothing and destroy adds event x, which gives stored
        // + 2.
        assertEquals(stored + 2, EventStore.count());
    }
}
