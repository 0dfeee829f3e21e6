/*
 * Tests the account centre, the BindDialog that ChannelSdk opens after a login. loginWith signs in
 * through a login button and returns the server's token; accountCentre opens the dialog and waits
 * for it. Bind tests press a bind button, sign in on the screen the game started, and then check
 * the toast, GameServer.bindings, the saved account file and the redrawn buttons. Logout tests
 * confirm through confirmLogout inside endsProcess, while listen registers two SDK listeners whose
 * onLogout calls heard counts.
 */
package com.cw.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cw.sdk.CWSDK;
import com.cw.sdk.DefaultCWSDKListener;
import com.cw.sdk.R;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.util.LoginTypeConstants;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.verify.CWVerify;
import com.cw.sdk.verify.UToken;
import com.kakao.auth.Session;
import com.kakao.usermgmt.UserManagement;
import com.nhn.android.naverlogin.OAuthLogin;

import java.io.File;
import java.util.Map;

import gameserver.GameServer;
import standin.SignInActivity;
import testing.GameTest;

import org.cocos2dx.javascript.ChannelSdk;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BindDialogTest extends GameTest {

    /**
     * Bind buttons in order, so an index from 0 to 3 names the first to fourth button in
     * assertButton.
     */
    private static final int[] BTN = {R.id.bindBtn_1, R.id.bindBtn_2, R.id.bindBtn_3, R.id.bindBtn_4};
    /**
     * heard[n] counts onLogout calls on the nth listener registered by listen; being an instance
     * field, it starts at zero in each test.
     */
    private final int[] heard = new int[2];

    /** Logs in on the login screen with the button of one type; Kakao first asks for its way in. */
    private UToken loginWith(int button, String account) {
        CWLoginActivity login = openLogin();
        acceptAgreement();
        click(login.findViewById(button));
        // The Kakao button asks for its way in first, and item 0 is taken here.
        if (button == R.id.loginBtn_3) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        signIn(login, account);
        waitFor("login", login::isFinishing);
        returnResult(login);
        // Waiting for any token is enough here because each test logs in only once, so no earlier
        // token is present.
        waitFor("auth", () -> CWSDK.getInstance().getUToken() != null);
        return CWSDK.getInstance().getUToken();
    }

    private static Dialog accountCentre() {
        ChannelSdk.ShowAccountCenter();
        // The dialog shows later, through the main looper, so the wait checks the newest dialog's
        // type.
        waitFor("account centre", () -> latestDialog() instanceof BindDialog);
        return latestDialog();
    }

    private static void assertButton(Dialog d, int i, boolean enabled, int bg) {
        View b = d.findViewById(BTN[i]);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(enabled, b.isEnabled());
        // A disabled button for the type in use shows a *_select image instead of its provider
        // image.
        assertEquals(bg, shadowOf(b.getBackground()).getCreatedFromResId());
    }

    /** Brings the view on screen, scrolling if need be, and checks that it lies whole in the window. */
    private static void assertReachable(Dialog d, int id) {
        View v = d.findViewById(id);
        // Passing true for immediate lets any scrolling parent scroll at once, so the window check
        // below sees the view where it ended up.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(v.getHeight() > 0);
        assertTrue(at[1] >= 0 && at[1] + v.getHeight() <= d.getWindow().getDecorView().getHeight());
    }

    private static void waitForToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void listen() {
        for (int i = 0; i < 2; i++) {
            final int n = i;
            // Both listeners are registered one after the other; the logout tests expect each of
            // them to be called.
            CWSDK.getInstance().setSDKListener(new DefaultCWSDKListener() {
                @Override
                public void onLogout() {
                    heard[n]++;
                }
            });
        }
    }

    private static AlertDialog confirmLogout(Runnable ask) {
        ask.run();
        // Waits for the prompt both to exist and to be showing, since it is posted rather than
        // shown at once.
        waitFor("confirm", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to log out?", shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    @Test
    @Config(qualifiers = "w720dp-h400dp-land")
    public void accountCentreBindsAnotherTypeWithCurrentToken() {
        startGame();
        UToken token = loginWith(R.id.loginBtn_4, "ann");
        Dialog d = accountCentre();
        assertEquals("Bind an account to keep your progress safe.", ((TextView) d.findViewById(R.id.bindMsg)).getText().toString());
        assertButton(d, 0, true, R.drawable.google);
        assertButton(d, 1, true, R.drawable.facebook);
        assertButton(d, 2, true, R.drawable.kakao);
        // Logged in with Naver, its own button is disabled with the nv_select image.
        assertButton(d, 3, false, R.drawable.nv_select);
        for (int id : new int[] {R.id.btn_close, R.id.bindBtn_4, R.id.logoutBtn}) {
            assertReachable(d, id);
        }

        click(d.findViewById(R.id.bindBtn_2));
        signIn(game, "bob");
        waitForToast("Account bound successfully");
        // The request carries the current token and user id and the target type "3" for Facebook.
        Map<String, String> bind = GameServer.bindings().get(0);
        assertEquals(token.getToken(), bind.get("originalUserToken"));
        assertEquals(token.getUserID() + "", bind.get("originalUserID"));
        assertEquals("3", bind.get("targetUserType"));
        // After binding, Facebook becomes the type in use and Naver's button is free again.
        assertButton(d, 1, false, R.drawable.fb_select);
        assertButton(d, 3, true, R.drawable.naver);
        assertTrue(FileUtils.read("account").contains("\"loginType\":3"));
        assertEquals("", FileUtils.read(String.valueOf(LoginTypeConstants.LOGIN_NAVER)));
        // The sign-in with its token stays in the app's own storage, out of other apps' reach.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cwsdk/account.cw").exists());
        assertEquals(LoginTypeConstants.LOGIN_FACEBOOK, CWLoginActivity.getCurrentLoginType());

        click(d.findViewById(R.id.btn_close));
        assertFalse(d.isShowing());
    }

    @Test
    public void bindFailuresToastTheirReason() {
        startGame();
        loginAsGuest();
        // Registers the Kakao account "kim" as a separate user on the server, so binding it to the
        // guest is refused.
        CWVerify.auth("{\"loginType\":4,\"openID\":\"" + SignInActivity.idOf("Kakao", "kim") + "\"}");
        ChannelSdk.channelShowCenter();
        waitFor("account centre", () -> latestDialog() instanceof BindDialog);
        Dialog d = latestDialog();
        for (int i = 0; i < 4; i++) {
            assertTrue(d.findViewById(BTN[i]).isEnabled());
        }

        click(d.findViewById(R.id.bindBtn_3));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        signIn(game, "kim");
        waitForToast("This KaKao account is already bound to another user");

        click(d.findViewById(R.id.bindBtn_2));
        // A cancelled sign-in gives the try-again toast and stores no binding.
        signIn(game, null);
        waitForToast("Binding failed. Please try again.");
        assertTrue(GameServer.bindings().isEmpty());

        // Resetting the server drops the guest while the client still holds its token, so the bind
        // is refused and the saved account stays a guest (type 9).
        GameServer.reset();
        click(d.findViewById(R.id.bindBtn_4));
        signIn(game, "ann");
        waitForToast("Binding failed. Please contact customer service.");
        assertTrue(FileUtils.read("account").contains("\"loginType\":9"));

        // With the server down, the request fails and the toast is the try-again one again.
        GameServer.stop();
        click(d.findViewById(R.id.bindBtn_4));
        signIn(game, "ann");
        waitForToast("Binding failed. Please try again.");
    }

    @Test
    public void bindRedrawSkipsATypeWithoutSignInAndTypesPastTheFourthButton() {
        startGame();
        loginAsGuest();
        // As a server list "1&7&3&4&5" leaves it: no sign-in for type 7, and no button for the fifth.
        CWLoginActivity.loginType.add(1, 7);
        Dialog d = accountCentre();
        click(d.findViewById(R.id.bindBtn_3));
        signIn(game, "bob");
        waitForToast("Account bound successfully");
        assertButton(d, 2, false, R.drawable.fb_select);
        assertButton(d, 3, true, R.drawable.kakao);
    }

    @Test
    public void logoutAsksThenLogsOutOfKakaoAndEndsTheProcess() {
        startGame();
        loginWith(R.id.loginBtn_3, "kim");
        listen();
        String account = FileUtils.read("account");
        AlertDialog confirm = confirmLogout(ChannelSdk::channelLoginOut);
        // Cancel keeps the process running, the saved account, the Kakao session and both
        // listeners untouched.
        assertFalse(endsProcess(() -> click(confirm.getButton(AlertDialog.BUTTON_NEGATIVE))));
        assertEquals(account, FileUtils.read("account"));
        assertEquals(0, UserManagement.logouts);
        assertEquals(0, heard[0] + heard[1]);

        AlertDialog again = confirmLogout(ChannelSdk::channelLoginOut);
        // Confirm logs out of Kakao once, empties the saved account and calls each listener once
        // before the process ends.
        assertTrue(endsProcess(() -> click(again.getButton(AlertDialog.BUTTON_POSITIVE))));
        assertEquals(1, UserManagement.logouts);
        assertNull(Session.account);
        assertEquals("", FileUtils.read("account"));
        assertEquals(1, heard[0]);
        assertEquals(1, heard[1]);
    }

    @Test
    public void accountCentreLogoutButtonLogsOutOfNaver() {
        startGame();
        loginWith(R.id.loginBtn_4, "ann");
        listen();
        Dialog d = accountCentre();
        assertReachable(d, R.id.logoutBtn);
        AlertDialog confirm = confirmLogout(() -> click(d.findViewById(R.id.logoutBtn)));
        assertTrue(endsProcess(() -> click(confirm.getButton(AlertDialog.BUTTON_POSITIVE))));
        assertNull(OAuthLogin.account);
        assertEquals("", FileUtils.read("account"));
        assertEquals(1, heard[0]);
    }

    @Test
    public void logoutWithoutLoginContextEndsAtOnce() {
        startGame();
        loginAsGuest();
        listen();
        String account = FileUtils.read("account");
        AlertDialog confirm = confirmLogout(ChannelSdk::channelLoginOut);
        // A guest has no provider session to end: the process ends at once, with the saved account
        // kept and no listener called.
        assertTrue(endsProcess(() -> click(confirm.getButton(AlertDialog.BUTTON_POSITIVE))));
        assertEquals(account, FileUtils.read("account"));
        assertEquals(0, heard[0]);
    }

    @Test
    public void switchAccountIsNotOfferedByTheUserPlugin() {
        startGame();
        boolean[] switched = new boolean[1];
        CWSDK.getInstance().setSDKListener(new DefaultCWSDKListener() {
            @Override
            public void onSwitchAccount() {
                switched[0] = true;
            }
        });
        ChannelSdk.channelSwitchLogin();
        ChannelSdk.changeAccount();
        // A condition that is already true just runs the main looper once, so any posted work has
        // run before the checks.
        waitFor("idle", () -> true);
        assertNull(shadowOf(game).peekNextStartedActivity());
        assertNull(latestDialog());
        assertFalse(switched[0]);
    }
}
