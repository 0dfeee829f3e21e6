/*
 * Tests the user plugin's share dialog, its terms and privacy pages and its storage permission
 * request against the test game server. The share test reopens the share UI before each button and
 * checks, in order, the receipts the server records. The permission tests record in a two-flag
 * array which callback method ran.
 */
package com.cw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.verify.UToken;
import com.cw.sdk.view.agreement.AgreementContentWebViewDialog;
import com.cw.sdk.view.share.ShareDialog;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ContentObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import gameserver.GameServer;
import standin.SignInActivity;
import testing.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareTermsPermissionTest extends GameTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Index 0 is set by onSuc and index 1 by onFailed. JUnit builds a new test instance for each
     * test, so both flags start false.
     */
    private final boolean[] answer = new boolean[2];

    /**
     * Reads CWUser's "userPlugin" field through RoleAnalyticsTest's helper, reaching the plugin
     * object behind the CWUser singleton.
     */
    private static IUser user() throws Exception {
        return (IUser) RoleAnalyticsTest.plugin(CWUser.getInstance(), "userPlugin");
    }

    /**
     * Waits until the newest dialog is a showing ShareDialog before returning it, so a button is
     * never looked up on a dialog that has not appeared yet.
     */
    private static ShareDialog openShare(IUser user) {
        user.showShareUI();
        waitFor("share dialog", () -> latestDialog() instanceof ShareDialog && latestDialog().isShowing());
        return (ShareDialog) latestDialog();
    }

    /**
     * Waits until the server holds more than i receipts, then checks the i-th one. roleID is fixed
     * at "r1", and the user id is compared as text, so an id of 42 must be stored as "42".
     */
    private static void assertReceipt(int i, String kind, String type, String receiptId, UToken token) {
        waitFor("receipt", () -> GameServer.receipts().size() > i);
        Map<String, String> receipt = GameServer.receipts().get(i);
        assertEquals(Arrays.asList(kind, type, receiptId, "r1", token.getUserID() + ""),
                Arrays.asList(receipt.get("kind"), receipt.get("type"), receipt.get("receiptId"), receipt.get("roleID"), receipt.get("userID")));
    }

    /**
     * Like opens the fan page and posts a "like" receipt of type 1. Facebook share goes through
     * sign-in and posts type 2, with a share URL that carries the user id. Kakao share posts type
     * 2 with receipt id "kakaor1".
     */
    @Test
    public void shareDialogEntriesPostTheirReceiptsOnlyWhenTheServerSaysSo() throws Exception {
        startGame();
        UToken token = loginAsGuest();
        reportRole();
        IUser user = user();
        click(openShare(user).findViewById(R.id.btn_like));
        assertEquals(GameServer.BASE + "/page?name=fanpage", shadowOf(game).getNextStartedActivity().getDataString());
        assertReceipt(0, "like", "1", "r1", token);

        click(openShare(user).findViewById(R.id.btn_fbShare));
        SignInActivity fb = launchNext(game);
        fb.input.setText("amy");
        click(fb.ok);
        returnResult(fb);
        assertReceipt(1, "post", "2", "r1", token);
        assertEquals(GameServer.BASE + "/page?name=share&userID=" + token.getUserID(),
                com.facebook.share.widget.ShareDialog.lastContent.getContentUrl().toString());

        click(openShare(user).findViewById(R.id.btn_invite));
        click(openShare(user).findViewById(R.id.btn_kkShare));
        assertReceipt(2, "post", "2", "kakaor1", token);
        ContentObject kk = KakaoLinkService.lastTemplate.getContentObject();
        assertEquals(Arrays.asList("Sample Game", "Play Sample Game with me!", GameServer.BASE + "/page?name=banner",
                GameServer.BASE + "/page?name=invite&userID=" + token.getUserID()),
                Arrays.asList(kk.getTitle(), kk.getDescription(), kk.getImageUrl(), kk.getLink().getAndroidExecutionParams()));
        // Invite posts nothing: four buttons leave three receipts and no /share/invite request.
        assertEquals(3, GameServer.receipts().size());
        assertFalse(GameServer.requests().contains("/share/invite"));

        // After a server reset, the share UI asks /share/info again. The sleep lets that
        // background answer arrive before the main looper is idled, and afterwards the dialog is
        // not showing.
        GameServer.reset();
        user.showShareUI();
        waitFor("share info", () -> GameServer.requests().contains("/share/info"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(latestDialog().isShowing());
    }

    /**
     * Checks that the dialog is a showing agreement dialog. It then returns the URL last loaded by
     * the WebView, which must be the first child of the content view or the cast fails.
     */
    private static String pageOf(Dialog dialog) {
        assertTrue(dialog instanceof AgreementContentWebViewDialog && dialog.isShowing());
        return shadowOf((WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void termsAndPrivacyShowTheLoginTypeAnswersPages() throws Exception {
        startGame();
        openLogin();
        user().showUserTerms();
        // Idling runs the posted work that shows the page dialog, so latestDialog sees it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameServer.BASE + "/page?name=terms", pageOf(latestDialog()));
        user().showPrivacyPolicy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameServer.BASE + "/page?name=privacy", pageOf(latestDialog()));
    }

    /**
     * Each method sets only its own flag, so a test can check that exactly one of them ran.
     */
    private CWUser.RequestPermissionCallback callback() {
        return new CWUser.RequestPermissionCallback() {
            @Override
            public void onSuc() {
                answer[0] = true;
            }

            @Override
            public void onFailed() {
                answer[1] = true;
            }
        };
    }

    /**
     * With the permission already granted, onSuc runs once the looper is idled and onFailed does
     * not.
     */
    @Test
    public void grantedStoragePermissionCallsOnSuc() throws Exception {
        startGame();
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        user().requestPermission(callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[0]);
        assertFalse(answer[1]);
    }

    @Test
    public void deniedStoragePermissionCallsOnFailedAndItsDialogEndsTheProcess() throws Exception {
        startGame();
        user().requestPermission(callback());
        Activity asker = launchNext(game);
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(game.getApplication()).denyPermissions(STORAGE);
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(answer[1]);
        assertFalse(answer[0]);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertTrue(endsProcess(() -> click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE))));
    }
}
