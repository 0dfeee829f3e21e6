/*
 * Drives the login screen end to end under Robolectric, from starting the game to the token the
 * game's JS receives. Most tests open CWLoginActivity through the GameTest helpers, accept the
 * agreement, press a provider button and sign in on the SignInActivity screen that the press
 * started. verified is the shared tail: it returns the login result to the game, waits for a new
 * UToken, matches its user id against GameServer's account map and, unless the token carries an
 * update link, waits for the first notice page. readNotices then takes that page out of the static
 * Pages.loading list, which noPages empties before every test.
 */
package com.cw.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cw.sdk.CWSDK;
import com.cw.sdk.R;
import com.cw.sdk.util.LoginTypeConstants;
import com.cw.sdk.util.SharedPreferencesUtils;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.DeviceUtils;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.utils.SignUtils;
import com.cw.sdk.verify.CWVerify;
import com.cw.sdk.verify.UToken;
import com.cw.sdk.view.agreement.AgreementContentWebViewDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.nhn.android.naverlogin.OAuthLogin;

import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;
import standin.SignInActivity;
import testing.GameTest;
import testing.Pages;

import org.cocos2dx.javascript.ChannelSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Installs the Pages shadow, so the WebViews that start loading are queued in Pages.loading and
 * their loads finish only when a test calls onPageFinished.
 */
@Config(shadows = Pages.class)
public class LoginTest extends GameTest {

    /**
     * Reads the message of the newest dialog; that dialog must have an R.id.message TextView, or
     * findViewById returns null and the cast call throws.
     */
    private static String tip() {
        return ((TextView) latestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Acts on whichever dialog opened last, so each press follows the dialog the previous step
     * showed.
     */
    private static void press(int id) {
        click(latestDialog().findViewById(id));
    }

    /** Hands the finished login screen back to the game; returns the verified token once JS heard it. */
    private static UToken verified(Activity login, String account) {
        // The screen must have finished before returnResult reads its result code and intent, or
        // there is nothing to hand back yet.
        waitFor("login result", login::isFinishing);
        // Remembers the current token so the wait below spots a new object by reference, which
        // also works when the same account logs in a second time.
        UToken old = CWSDK.getInstance().getUToken();
        int pages = Pages.loading.size();
        returnResult(login);
        waitFor("auth", () -> CWSDK.getInstance().getUToken() != old);
        UToken token = CWSDK.getInstance().getUToken();
        // The id the server stored for the account key must equal the token's user id, so a wrong
        // login type or openID in the request fails here.
        assertEquals(Integer.valueOf(token.getUserID()), GameServer.accounts().get(account));
        // The exact appCallBack call with type LOGIN, result 0, the token and the user id as ssoid
        // must have been evaluated on the JS bridge.
        waitFor("JS", () -> Cocos2dxJavascriptJavaBridge.evaluated.contains("cc.Canvas.instance.node.getChildByName('main')"
                + ".getComponent('GameMain').appCallBack({\"type\":\"LOGIN\",\"result\":0,\"token\":\"" + token.getToken()
                + "\",\"ssoid\":\"" + token.getUserID() + "\"})"));
        // An extension starting with http is the update link (see
        // olderBuildGetsTheUpdatePromptOnce), and in that case no notice loads, so waiting would
        // time out.
        if (!token.getExtension().startsWith("http")) {
            // pages was counted before returnResult, so only a page queued by this login ends the
            // wait, not one left from an earlier login.
            waitFor("first notice", () -> Pages.loading.size() > pages);
        }
        return token;
    }

    /** The first notice's pages, one at a time: each shows once its load finishes, Close moves on. */
    private static void readNotices() {
        waitFor("notice", () -> !Pages.loading.isEmpty());
        // Removing the page lets the final isEmpty check prove that no second notice was queued.
        WebView page = Pages.loading.remove(0);
        assertEquals(GameServer.BASE + "/page?name=welcome", shadowOf(page).getLastLoadedUrl());
        // The notice dialog must not be up while its page is still loading.
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        // Finishes the load by hand through the page's WebViewClient, which is what brings the
        // notice dialog up.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) latestDialog();
        assertTrue(d.isShowing());
        click(d.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(d.isShowing());
        // The Announcement log line "onClosed!" shows that the close callback ran, not only that
        // the dialog was hidden.
        assertTrue(ShadowLog.getLogsForTag("Announcement").stream().anyMatch(l -> l.msg.equals("onClosed!")));
        assertTrue(Pages.loading.isEmpty());
    }

    @Before
    public void noPages() {
        // Pages.loading is static, so pages from an earlier test would otherwise end the waits at
        // once.
        Pages.loading.clear();
    }

    /**
     * The usual opening; tests that inspect the agreement or change the login intent run these
     * steps one by one instead.
     */
    private CWLoginActivity loginScreen() {
        startGame();
        CWLoginActivity login = openLogin();
        acceptAgreement();
        return login;
    }

    /**
     * Sends a raw down and up at (1,1) instead of performClick, so the view's touch handling runs
     * as it does for a finger; idle then runs any work that handling posted.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that an agreement row opened; its dialog is closed again. */
    private static String opened() {
        // The page's URL is read from the WebView that is the first child of the dialog's content
        // view, which stays readable after the dismiss.
        AgreementContentWebViewDialog d = (AgreementContentWebViewDialog) latestDialog();
        d.dismiss();
        return shadowOf((WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * getCurrent picks the drawable the background currently shows, and its source resource id
     * tells which provider image a button carries.
     */
    private static int art(View button) {
        return shadowOf(button.getBackground().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void googlePlayGamesSignsInThroughResolution9001() {
        CWLoginActivity login = loginScreen();
        assertEquals(R.drawable.google, art(login.findViewById(R.id.loginBtn_1)));
        click(login.findViewById(R.id.loginBtn_1));
        // The Google button starts its resolution with request code 9001, before any sign-in
        // screen has run.
        assertEquals(9001, shadowOf(login).peekNextStartedActivityForResult().requestCode);
        signIn(login, "gail");
        verified(login, "1:g" + SignInActivity.idOf("Google", "gail"));
        readNotices();
    }

    @Test
    public void facebookSignsInWithGraphMe() {
        CWLoginActivity login = loginScreen();
        assertEquals(R.drawable.facebook, art(login.findViewById(R.id.loginBtn_2)));
        click(login.findViewById(R.id.loginBtn_2));
        signIn(login, "fay");
        verified(login, "3:B" + SignInActivity.idOf("FacebookBusiness", "fay"));
        readNotices();
    }

    @Test
    public void kakaoSignsInThroughChooserSessionAndRequestMe() {
        CWLoginActivity login = loginScreen();
        assertEquals(R.drawable.kakao, art(login.findViewById(R.id.loginBtn_3)));
        click(login.findViewById(R.id.loginBtn_3));
        // The Kakao press first shows a chooser; this test takes item 1, BindDialogTest takes item
        // 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        signIn(login, "kim");
        verified(login, "4:" + SignInActivity.idOf("Kakao", "kim"));
        readNotices();
    }

    @Test
    public void naverSignsInThroughOAuthHandlerAndRequestApi() {
        CWLoginActivity login = loginScreen();
        assertEquals(R.drawable.naver, art(login.findViewById(R.id.loginBtn_4)));
        click(login.findViewById(R.id.loginBtn_4));
        signIn(login, "nam");
        verified(login, "5:" + SignInActivity.idOf("Naver", "nam"));
        readNotices();
    }

    @Test
    public void singleListedTypePressesItsOwnButtonOnceTheAgreementIsAccepted() {
        startGame();
        // Calls channelLogin directly rather than openLogin, so the started intent can be edited
        // before the screen is launched.
        ChannelSdk.channelLogin();
        waitFor("login screen", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // The stand-in server always lists four types: the test plays a single-type answer.
        Intent request = shadowOf(game).peekNextStartedActivityForResult().intent;
        // Cutting the type list in the loginData extra from "1&3&4&5" to "5" leaves only Naver for
        // the screen.
        request.putExtra("loginData", request.getStringExtra("loginData").replace("1&3&4&5", "5"));
        CWLoginActivity login = launchNext(game);
        // With one type the screen starts nothing until the agreement is accepted; only then does
        // it press the Naver button itself.
        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        acceptAgreement();
        assertEquals(View.GONE, login.findViewById(R.id.loginBtn_guest).getVisibility());
        signIn(login, "nam");
        // signIn consumed the one sign-in the screen started, and no further activity is pending.
        assertNull(shadowOf(login).peekNextStartedActivityForResult());
        verified(login, "5:" + SignInActivity.idOf("Naver", "nam"));
    }

    @Test
    public void googleReconnectFailingAfterTheResolutionFallsBack() {
        CWLoginActivity login = loginScreen();
        click(login.findViewById(R.id.loginBtn_1));
        // The player signs in, yet the connection that follows fails.
        Intent resolution = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(resolution, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login failed, please try again.", tip());
    }

    @Test
    public void naverProfileRefusedFallsBackOnTheMainThread() {
        CWLoginActivity login = loginScreen();
        click(login.findViewById(R.id.loginBtn_4));
        // Launched by hand instead of through signIn, so the token can be cleared after OK and
        // before the result goes back.
        SignInActivity screen = launchNext(login);
        screen.input.setText("nam");
        screen.ok.performClick();
        // The token is revoked before the profile request: its reply has no response object.
        OAuthLogin.accessToken = null;
        returnResult(screen);
        // The fallback arrives later through the main looper, so the test waits until a dialog
        // with a message view is on top.
        waitFor("fallback", () -> latestDialog().findViewById(R.id.message) != null);
        assertEquals("Login failed, please try again.", tip());
    }

    @Test
    public void serverGivesOneIdPerAccountAndRefusesBadSign() {
        startGame();
        UToken guest = loginAsGuest();
        waitFor("first notice", () -> !Pages.loading.isEmpty());
        String device = DeviceUtils.getCWDeviceID();
        // A guest's account key is "9:" followed by the device id.
        assertEquals(Integer.valueOf(guest.getUserID()), GameServer.accounts().get("9:" + device));
        Gson gson = new Gson();
        // Authing the same guest device again returns the same id; the new openID "x" below gets a
        // new one.
        assertEquals(guest.getUserID(), CWVerify.auth(gson.toJson(new UserResult(LoginTypeConstants.LOGIN_GUEST, device, device, device))).getUserID());
        int other = CWVerify.auth(gson.toJson(new UserResult(LoginTypeConstants.LOGIN_GUEST, "x", "x", "x"))).getUserID();
        assertNotEquals(guest.getUserID(), other);
        assertEquals(Integer.valueOf(other), GameServer.accounts().get("9:x"));
        Map<String, String> params = new HashMap<>();
        params.put("appID", "1001");
        params.put("channelID", "1");
        params.put("extension", gson.toJson(new UserResult(LoginTypeConstants.LOGIN_GUEST, "y", "y", "y")));
        // The sign covers extension "y", which is then swapped for "z", so the request's sign no
        // longer matches; the reply still begins with state 0, and the count stays at 2, the
        // device and "x" accounts, because no account for "z" is created.
        params.put("sign", SignUtils.sign(params, GameServer.appKey()));
        params.put("extension", gson.toJson(new UserResult(LoginTypeConstants.LOGIN_GUEST, "z", "z", "z")));
        assertTrue(CWHttpUtils.httpPost(CWSDK.getInstance().getAuthURL(), params).startsWith("{\"state\":0"));
        assertEquals(2, GameServer.accounts().size());
    }

    @Test
    public void olderBuildGetsTheUpdatePromptOnce() throws Exception {
        CWLoginActivity login = loginScreen();
        // A versionCode of 0 makes the server treat the build as outdated, so the token's
        // extension carries the update page.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.cw.sdk").versionCode = 0;
        click(login.findViewById(R.id.loginBtn_2));
        signIn(login, "fay");
        UToken token = verified(login, "3:B" + SignInActivity.idOf("FacebookBusiness", "fay"));
        assertEquals(GameServer.BASE + "/page?name=update", token.getExtension());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is available. Please update the game.", shadowOf(d).getMessage().toString());
        // A visible cancel button marks this update as optional.
        assertEquals(View.VISIBLE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(token.getExtension(), view.getDataString());
        // No notice is queued when the update link comes instead.
        assertTrue(Pages.loading.isEmpty());
        Thread.sleep(1000);
        // Reopening the login screen signs the saved Facebook account in with no button press.
        verified(openLogin(), "3:B" + SignInActivity.idOf("FacebookBusiness", "fay"));
        // The latest dialog is still the first prompt, so the second login showed no new prompt.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateHasNoCancelAndStaysAfterConfirm() {
        startGame();
        // Feeds an auth result straight into the SDK, skipping the login screen, to raise a forced
        // update prompt.
        CWSDK.getInstance().onAuthResult(new UToken(1, "true", "Update now", "t", GameServer.BASE + "/page?name=update"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(GameServer.BASE + "/page?name=update", shadowOf(game).getNextStartedActivity().getDataString());
        // Unlike the optional prompt, a forced one stays showing after its link opens.
        assertTrue(d.isShowing());
    }

    @Test
    public void agreementNeedsBothTogglesAndStoresTheVersion() {
        startGame();
        openLogin();
        Dialog agreement = latestDialog();
        View confirm = agreement.findViewById(R.id.btn_agreementConfirm);
        assertEquals("fonts/LAOUIB.TTF", shadowOf(((TextView) agreement.findViewById(R.id.tv_privateTitleName)).getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/LAOUI.TTF", shadowOf(((TextView) agreement.findViewById(R.id.tv_operationContent)).getTypeface()).getFontDescription().getFamilyName());
        click(agreement.findViewById(R.id.rl_privacy_next));
        assertEquals(GameServer.BASE + "/page?name=terms", opened());
        click(agreement.findViewById(R.id.rl_operation_next));
        assertEquals(GameServer.BASE + "/page?name=privacy", opened());
        View privacy = agreement.findViewById(R.id.iv_agreePrivacy), operation = agreement.findViewById(R.id.iv_agreeOperation);
        // Starting with both off, the rounds leave operation on and privacy off, then operation
        // off and privacy on, then operation on and privacy off again; confirm is refused in every
        // round.
        for (View[] toggles : new View[][] {{operation}, {operation, privacy}, {operation, privacy}}) {
            for (View v : toggles) {
                click(v);
            }
            tap(confirm);
            assertTrue(agreement.isShowing());
        }
        // Only now are both toggles on, and confirm closes the dialog.
        click(privacy);
        tap(confirm);
        assertFalse(agreement.isShowing());
        // Accepting stores agreement version 1 in the shared preferences.
        assertEquals(1, SharedPreferencesUtils.getParam(game, "agreementVersion", 0));
    }

    @Test
    public void guestKeepsItsLastAccountOrStartsANewOne() {
        CWLoginActivity login = loginScreen();
        String device = DeviceUtils.getCWDeviceID();
        click(login.findViewById(R.id.loginBtn_guest));
        // The first guest press shows the guest notice; from the second press on, the screen
        // offers the last guest account.
        assertEquals(login.getString(R.string.guest_notice_msg), tip());
        press(R.id.btn_nav);
        // Each round declines the last account, accepts the lost-account warning and so writes a
        // new device id, the base id with "1" and then "2" appended.
        for (String n : new String[] {"1", "2"}) {
            click(login.findViewById(R.id.loginBtn_guest));
            assertEquals(login.getString(R.string.cw_dialog_guest_user_last_account), tip());
            press(R.id.btn_nav);
            assertEquals(login.getString(R.string.cw_dialog_guest_lost_account_information), tip());
            press(R.id.btn_pos);
            assertEquals(device + n, FileUtils.read("device"));
            press(R.id.btn_nav);
        }
        click(login.findViewById(R.id.loginBtn_guest));
        press(R.id.btn_pos);
        // Accepting the last account after both rounds logs in as the second new guest, key "9:"
        // plus the device id plus "2".
        verified(login, "9:" + device + "2");
    }

    @Test
    public void savedAccountSignsInBySelfNextTime() throws Exception {
        CWLoginActivity login = loginScreen();
        click(login.findViewById(R.id.loginBtn_2));
        signIn(login, "fay");
        UToken first = verified(login, "3:B" + SignInActivity.idOf("FacebookBusiness", "fay"));
        Thread.sleep(1000);
        UToken again = verified(openLogin(), "3:B" + SignInActivity.idOf("FacebookBusiness", "fay"));
        // The saved account keeps its user id, but each login gets a new token.
        assertEquals(first.getUserID(), again.getUserID());
        assertNotEquals(first.getToken(), again.getToken());
    }

    @Test
    public void failedSignInFallsBackInOrderAndCancelOnlyHidesSpinner() throws Exception {
        CWLoginActivity login = loginScreen();
        String google = "1:g" + SignInActivity.idOf("Google", "gail");
        click(login.findViewById(R.id.loginBtn_2));
        // A spinner dialog shows while the sign-in screen is open.
        Dialog hud = latestDialog();
        assertTrue(hud.isShowing());
        signIn(login, null);
        // Cancelling only hides that spinner: no new dialog opens and the same one stays latest.
        assertSame(hud, latestDialog());
        assertFalse(hud.isShowing());
        // Nothing kept: the server's message, then guest.
        click(login.findViewById(R.id.loginBtn_1));
        signIn(login, null);
        // With no account kept, the server's message comes first, and confirming it leads on to
        // the guest notice.
        assertEquals("Login failed, please try again.", tip());
        press(R.id.btn_pos);
        assertEquals(login.getString(R.string.guest_notice_msg), tip());
        press(R.id.btn_nav);
        // Only the last account kept (the guest): offered.
        click(login.findViewById(R.id.loginBtn_1));
        signIn(login, null);
        assertEquals(login.getString(R.string.cw_dialog_login_failed_use_last), tip());
        press(R.id.btn_nav);
        click(login.findViewById(R.id.loginBtn_1));
        signIn(login, "gail");
        verified(login, google);
        // Logging out and confirming ends the process; the account saved for Google stays on the
        // device.
        ChannelSdk.channelLoginOut();
        waitFor("logout", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(endsProcess(() -> click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))));
        // The player signs out of Play Games; a new guest is the last account, Google's is kept by its type.
        GoogleApiClient.account = null;
        Thread.sleep(1000);
        login = openLogin();
        // As in guestKeepsItsLastAccountOrStartsANewOne: decline the last account, accept the
        // warning, dismiss, which makes a new guest the last account.
        click(login.findViewById(R.id.loginBtn_guest));
        press(R.id.btn_nav);
        press(R.id.btn_pos);
        press(R.id.btn_nav);
        click(login.findViewById(R.id.loginBtn_1));
        signIn(login, null);
        // The failed Google sign-in now offers the Google account kept for its type, and accepting
        // it logs that account in.
        press(R.id.btn_pos);
        verified(login, google);
    }

    @Test
    public void serviceButtonOpensHelpAndBackKeyAsksToQuit() {
        CWLoginActivity login = loginScreen();
        click(login.findViewById(R.id.serviceBtn));
        // Help opens the FAQ list with the device id as the user id.
        assertEquals("showFAQList", ELvaChatServiceSdk.lastCall);
        assertEquals(DeviceUtils.getCWDeviceID(), ELvaChatServiceSdk.userId);
        login.onBackPressed();
        assertEquals(login.getString(R.string.cw_dialog_back_press), tip());
        // Cancel keeps the process running; the second back press asks again and confirm ends it.
        assertFalse(endsProcess(() -> press(R.id.btn_nav)));
        login.onBackPressed();
        assertTrue(endsProcess(() -> press(R.id.btn_pos)));
    }
}
