/*
 * Tests what follows from a reported role: the role post to the test server, the Zendesk identity,
 * the event page and its dialog, and the AppsFlyer events for level-up, tutorial, product,
 * achievement and diamond spending. It also covers the invite link shared through a chooser and
 * the activation post sent once per process. Helpers find loaded pages by URL, read private plugin
 * fields by reflection and filter recorded events by name.
 */
package com.cw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.share.LinkGenerator;
import com.cw.sdk.plugin.CWAnalytics;
import com.cw.sdk.verify.UToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import gameserver.GameServer;
import testing.GameTest;
import testing.Pages;

import org.cocos2dx.javascript.ChannelSdk;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Installs Pages as a Robolectric shadow; page() searches its loading list.
 */
@Config(shadows = Pages.class)
public class RoleAnalyticsTest extends GameTest {

    /**
     * Returns the first WebView in Pages.loading whose last loaded URL is the server's page URL
     * for that name, or null when none matches.
     */
    private static WebView page(String name) {
        for (WebView v : Pages.loading) {
            if (shadowOf(v).getLastLoadedUrl().equals(GameServer.BASE + "/page?name=" + name)) return v;
        }
        return null;
    }

    /**
     * Reads a private field by reflection, looking only at fields declared on the holder's own
     * runtime class. A wrong name throws NoSuchFieldException.
     */
    static Object plugin(Object holder, String field) throws Exception {
        Field f = holder.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(holder);
    }

    /**
     * Recorded AppsFlyer events with that name, kept in recorded order.
     */
    private static List<AppsFlyerLib.Event> events(String name) {
        return AppsFlyerLib.events.stream().filter(e -> e.name.equals(name)).collect(Collectors.toList());
    }

    /**
     * Shared setup: start the game, sign in as a guest and report the role, then return the
     * guest's token for ID checks.
     */
    private UToken playerWithRole() {
        startGame();
        UToken token = loginAsGuest();
        reportRole();
        return token;
    }

    @Test
    public void roleReportIsSignedKeptAndHeardByListeners() {
        // Cleared first so that page lookups only see WebViews loaded during this test.
        Pages.loading.clear();
        startGame();
        UToken token = loginAsGuest();
        ChannelSdk.reportRoleInfo("{\"roleId\":\"r0\",\"roleName\":\"Ann\",\"roleLvl\":3,\"serverId\":\"s1\",\"serverName\":\"S1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Even once the looper has been idled, the r0 report must leave no role data on the SDK.
        assertNull(CWSDK.getInstance().getRoleData());
        assertEquals("Bob", reportRole().getRoleName());
        waitFor("role on server", () -> !GameServer.roles().isEmpty());
        Map<String, String> role = GameServer.roles().get(0);
        // The posted role must carry the guest's user ID, compared as text because form values are
        // strings.
        assertEquals(token.getUserID() + "", role.get("userID"));
        // Level 10 and vip 2 also arrive as strings.
        assertEquals(Arrays.asList("r1", "Bob", "10", "s1", "2"), Arrays.asList(role.get("roleID"), role.get("roleName"),
                role.get("roleLevel"), role.get("serverID"), role.get("vip")));
        // The support identity must have an email made from the role id and server name, and the
        // role name as its name.
        AnonymousIdentity id = (AnonymousIdentity) ZendeskConfig.identity;
        assertEquals("r1@S1.com", id.getEmail());
        assertEquals("Bob", id.getName());

        waitFor("event notice", () -> page("event") != null);
        WebView event = page("event");
        // Robolectric's WebView does not run page loads, so the finish callback is fired by hand,
        // and the dialog is expected to appear after it.
        shadowOf(event).getWebViewClient().onPageFinished(event, shadowOf(event).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must lead to the guild page being loaded.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(page("guild") != null);
        // Only one role post exists, so the r0 report and the dialog steps added none.
        assertEquals(1, GameServer.roles().size());
    }

    @Test
    public void roleReportBeforeLoginIsKeptAndSentWithoutUserID() {
        startGame();
        assertEquals("Bob", reportRole().getRoleName());
        // The request must reach /role/update, yet GameServer.roles() must stay empty for a post
        // made without a login.
        waitFor("role post", () -> GameServer.requests().contains("/role/update"));
        assertTrue(GameServer.roles().isEmpty());
    }

    @Test
    public void levelUpReportsLevelOneAndEveryFifth() {
        playerWithRole();
        // Of levels 1, 4, 5, 9 and 10, only 1, 5 and 10 may produce an event, that is level 1 and
        // the multiples of 5.
        for (int level : new int[] {1, 4, 5, 9, 10}) {
            ChannelSdk.reportRoleRoleUp("{\"roleLvl\":" + level + "}");
        }
        // Runs the queued main-looper tasks before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<AppsFlyerLib.Event> ups = events("af_level_achieved");
        assertEquals(Arrays.asList("1", "5", "10"), ups.stream().map(e -> e.values.get("af_level")).collect(Collectors.toList()));
        // af_param_2 must hold the role ID and af_param_4 the role name.
        assertEquals("r1", ups.get(0).values.get("af_param_2"));
        assertEquals("Bob", ups.get(0).values.get("af_param_4"));
    }

    @Test
    public void tutorialCompletionCarriesTheRole() {
        UToken token = playerWithRole();
        ChannelSdk.reportCompleteTutorial();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> values = events("af_tutorial_completion").get(0).values;
        // The tutorial event must carry the user ID, server ID, role ID and role name under these
        // four keys.
        assertEquals(Arrays.asList(token.getUserID() + "", "s1", "r1", "Bob"),
                Arrays.asList(values.get("af_customer_user_id"), values.get("af_param_1"), values.get("af_param_2"), values.get("af_param_3")));
    }

    @Test
    public void productAchievementAndDiamondEventsCarryTheRole() throws Exception {
        playerWithRole();
        AppsFlyerAnalytics analytics = (AppsFlyerAnalytics) plugin(CWAnalytics.getInstance(), "analyticsPlugin");
        // Cleared so that the list holds only the three events from the calls below.
        AppsFlyerLib.events.clear();
        analytics.showProduct();
        analytics.archivement();
        analytics.costDiamond();
        assertEquals(Arrays.asList("af_content_view", "af_achievement_unlocked", "custom_af_spend_diamond"),
                AppsFlyerLib.events.stream().map(e -> e.name).collect(Collectors.toList()));
        // Each of the three events must carry the role ID in af_param_2.
        for (AppsFlyerLib.Event e : AppsFlyerLib.events) {
            assertEquals("r1", e.values.get("af_param_2"));
        }
    }

    @Test
    public void shareBuildsTheInviteLinkFromTheServerAnswerAndOpensTheChooser() throws Exception {
        UToken token = playerWithRole();
        ((AppsFlyerAnalytics) plugin(CWAnalytics.getInstance(), "analyticsPlugin")).share();
        // Waits until the next started activity is a chooser, then reads the shared text from the
        // intent in its EXTRA_INTENT.
        waitFor("chooser", () -> shadowOf(game).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(game).peekNextStartedActivity().getAction()));
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = LinkGenerator.links.get(0);
        // The shared text must be exactly the first link the generator produced.
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        // The link must hold the invite channel, the encoded banner page URL, the role name, then
        // the user ID, role ID and server ID joined by an encoded &, and the SDK device ID.
        assertTrue(link, link.contains("&c=invite&af_referrer_image_url=http%3A%2F%2F127.0.0.1%3A18765%2Fpage%3Fname%3Dbanner"
                + "&af_referrer_name=Bob&af_referrer_uid=" + token.getUserID() + "%26r1%26s1&af_referrer_customer_id="
                + CWSDK.getInstance().getCWDeviceID()));
    }

    @Test
    public void conversionDataIsPostedOncePerProcessWithTheDeviceId() throws Exception {
        startGame();
        // Waits for a log under the af_activate_url tag before the activation record is read.
        waitFor("activation", () -> !ShadowLog.getLogsForTag("af_activate_url").isEmpty());
        Map<String, String> activation = GameServer.activations().get(0);
        // The activation must carry the SDK's device ID and report Organic status.
        assertEquals(CWSDK.getInstance().getCWDeviceID(), activation.get("deviceID"));
        assertEquals("Organic", activation.get("af_status"));
        // Replays the conversion data to the listener, and a second call must not post again.
        AppsFlyerLib.listener.onInstallConversionDataLoaded(new HashMap<>(AppsFlyerLib.conversionData));
        // A fixed pause gives any second post time to arrive before the /af/activate requests are
        // counted, and that count must stay 1.
        Thread.sleep(300);
        assertEquals(1, GameServer.requests().stream().filter("/af/activate"::equals).count());
    }
}
