package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;

import com.cocos.analytics.a.c;
import com.cw.sdk.CWSDK;

import java.util.Map;

import gameserver.GameServer;
import testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;

public class AnalyticsLogManagerTest extends GameTest {

    private static c event(String name) {
        return new c() {
            @Override
            public JSONObject b() {
                try {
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
        waitFor("upload", () -> !GameServer.analytics().isEmpty() && f.c() == 0);
        Map<String, String> r = GameServer.analytics().get(GameServer.analytics().size() - 1);
        assertEquals("userEvent", r.get("type"));
        assertEquals("it's level 2", new JSONObject(r.get("data")).getString("name"));
    }

    @Test
    public void heartbeatOnlyWhileEnabledAndDestroyFlushes() throws Exception {
        startGame();
        CWSDK.getInstance().getSDKParams().put("analytics_upload_url", null);
        AnalyticsLogManager m = new AnalyticsLogManager();
        f.a();
        int n = f.c();
        AnalyticsLogManager.sendHeartbeat(m);
        m.flushUserEvents();
        assertEquals(n, f.c());
        m.enableHeartbeat();
        AnalyticsLogManager.sendHeartbeat(m);
        m.flushUserEvents();
        assertEquals(n + 1, f.c());
        assertEquals("heartbeat", f.d(n + 1).getJSONObject(n).getJSONObject("data").getString("type"));
        m.disableHeartbeat();
        AnalyticsLogManager.sendHeartbeat(m);
        m.addEvent(event("x"));
        m.destroy();
        assertEquals(n + 2, f.c());
    }
}
