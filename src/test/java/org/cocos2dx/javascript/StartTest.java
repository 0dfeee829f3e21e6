/*
 * Checks what AppActivity's start sets up: the signed device report sent to GameServer, the crash
 * handler and third-party SDKs, and the configs CWSDK takes from the server before starting its
 * plugins. With the server stopped, no plugin starts. The back key and the channel name are
 * checked as well.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.cw.sdk.CWSDK;
import com.cw.sdk.CoolWinGameSDK;
import com.cw.sdk.MyUncaughtExceptionHandler;
import com.cw.sdk.R;
import com.cw.sdk.utils.EncryptUtils;
import com.facebook.appevents.AppEventsLogger;
import com.kakao.auth.KakaoSDK;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.Map;

import gameserver.GameServer;
import testing.GameTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameTest {

    @Test
    public void appStartReportsSignedDeviceAndStartsProxies() {
        startGame();
        waitFor("device report", () -> !GameServer.devices().isEmpty());
        Map<String, String> device = GameServer.devices().get(0);
        assertEquals(CWSDK.getInstance().getCWDeviceID(), device.get("deviceID"));
        // The sign is the MD5 of app id 1001, channel 1, device id, "Android", the package name,
        // the advertising id and the app key, in that order; any other order gives a different
        // hash.
        assertEquals(EncryptUtils.md5("1001" + "1" + device.get("deviceID") + "Android" + "com.cw.sdk"
                + device.get("advertisingID") + GameServer.appKey()), device.get("sign"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler);
        assertTrue(KakaoSDK.adapter != null);
        assertEquals("fb_mobile_activate_app", AppEventsLogger.events.get(0).name);
        assertEquals("desk-app-1001", ZendeskConfig.appId);
    }

    @Test
    public void sdkInitMergesServerConfigsThenStartsPlugins() {
        startGame();
        assertEquals("USD", CWSDK.getInstance().getSDKParams().getString("default_currency"));
        assertEquals(GameServer.BASE + "/login/types", CoolWinGameSDK.getInstance().getGetLoginTypeUrl());
        assertEquals("af-key-1001", AppsFlyerLib.devKey);
        assertEquals("al-app-1001", ELvaChatServiceSdk.appId);
    }

    @Test
    public void withoutTheServersConfigsNoPluginStarts() {
        GameServer.stop();
        // Built directly because startGame waits for the plugin log line, which never comes
        // without configs.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Waits until the config request has been logged, so the checks below run after the
        // request was tried.
        waitFor("configs request", () -> ShadowLog.getLogsForTag("CWHttpUtils").stream()
                .anyMatch(l -> l.msg.contains("/config")));
        assertNull(CoolWinGameSDK.getInstance().getGetLoginTypeUrl());
        assertNull(AppsFlyerLib.devKey);
    }

    @Test
    public void backKeyAsksBeforeEndingTheGame() {
        AppActivity game = startGame();
        game.onBackPressed();
        View cancel = latestDialog().findViewById(R.id.btn_nav);
        // Cancel keeps the process running and hides the dialog; after the second back press,
        // confirm ends it.
        assertFalse(endsProcess(() -> click(cancel)));
        assertFalse(latestDialog().isShowing());
        game.onBackPressed();
        View confirm = latestDialog().findViewById(R.id.btn_pos);
        assertTrue(endsProcess(() -> click(confirm)));
    }

    @Test
    public void channelNameIsCoolWin() {
        assertEquals("coolWin", ChannelSdk.getChannelName());
    }
}
