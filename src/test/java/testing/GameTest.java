package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import gameserver.GameServer;
import standin.SignInActivity;

import com.cw.sdk.CWSDK;
import com.cw.sdk.R;
import com.cw.sdk.RoleExtraData;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.verify.UToken;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ChannelSdk;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the game as the device would: the server stand-in up, storage mounted, CWApplication from
 * the manifest and AppActivity launched. Robolectric starts no activity by itself, so the tests
 * play the system: launchNext starts what an activity asked for, returnResult hands its result back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class GameTest {

    private static final Map<Activity, Object[]> callers = new HashMap<>();
    protected AppActivity game;

    @Before
    public void device() {
        GameServer.start();
        GameServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An installed app is signed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.cw.sdk").signatures = new Signature[]{new Signature("c0ffee")};
    }

    /** Each test gets fresh SDK and stand-in state, as a new process would. */
    @After
    public void endProcess() throws Exception {
        callers.clear();
        for (String name : SINGLETONS) {
            reset(Class.forName(name), false);
        }
        try (Stream<Path> files = Files.walk(Paths.get("stubs"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java")
                    && !f.startsWith("stubs/gameserver"))::iterator) {
                String name = file.toString().replaceAll("^stubs/|\\.java$", "").replace('/', '.');
                reset(Class.forName(name), true);
            }
        }
        CWLoginActivity.currentLoginType = 0;
    }

    /** Drops singletons and clears cached maps; for stand-ins, every static value and list too. */
    private static void reset(Class<?> c, boolean all) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(null);
            if (value instanceof Collection && (all || !Modifier.isFinal(f.getModifiers()))) {
                ((Collection<?>) value).clear();
            } else if (value instanceof SparseArray && !Modifier.isFinal(f.getModifiers())) {
                ((SparseArray<?>) value).clear();
            } else if (!Modifier.isFinal(f.getModifiers()) && (f.getType() == c || all)) {
                f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == int.class ? (Object) 0
                        : f.getType() == long.class ? (Object) 0L : null);
            }
        }
    }

    private static final String[] SINGLETONS = {"com.cw.sdk.CWSDK", "com.cw.sdk.CoolWinGameSDK",
            "com.cw.sdk.CoolWinPaySDK", "com.cw.sdk.DeskSDK", "com.cw.sdk.AppsFlyerSDK", "com.cw.sdk.PluginFactory",
            "com.cw.sdk.plugin.CWUser", "com.cw.sdk.plugin.CWPay", "com.cw.sdk.plugin.CWAnalytics",
            "com.cw.sdk.plugin.CWCustomService", "com.cw.sdk.plugin.CWPush", "com.cw.sdk.plugin.CWShare",
            "com.cw.sdk.plugin.CWDownload", "com.cw.sdk.plugin.CWAnalyticsPlus", "com.cw.sdk.pay.GooglePaySDK",
            "com.cw.sdk.pay.MolSDK", "com.cw.sdk.pay.PluginPaySDK", "com.cw.sdk.pay.StripePaySDK",
            "com.cw.sdk.pay.AdyenSDK", "com.cw.sdk.user.LoginContextCreatorUtils",
            "com.cw.sdk.pay.impl.AbstractPayWayItem"};

    /** Launches the game and waits until CWSDK.init has started every plugin. */
    protected AppActivity startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor("SDK init", () -> ShadowLog.getLogsForTag("CWSDK").stream()
                .anyMatch(l -> l.msg.equals("now to init CWCustomService plugin")));
        return game;
    }

    /** Opens the login screen from the game, as the game's channelLogin does. */
    protected CWLoginActivity openLogin() {
        ChannelSdk.channelLogin();
        waitFor("login screen", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return launchNext(game);
    }

    /** Accepts the agreement dialog that a first login shows. */
    protected static void acceptAgreement() {
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.iv_agreePrivacy));
        click(dialog.findViewById(R.id.iv_agreeOperation));
        click(dialog.findViewById(R.id.btn_agreementConfirm));
    }

    /** Signs in as a guest from the game and waits for the server's token. */
    protected UToken loginAsGuest() {
        CWLoginActivity login = openLogin();
        acceptAgreement();
        click(login.findViewById(R.id.loginBtn_guest));
        click(latestDialog().findViewById(R.id.btn_pos));
        returnResult(login);
        waitFor("auth", () -> CWSDK.getInstance().getUToken() != null);
        return CWSDK.getInstance().getUToken();
    }

    /** Reports role r1 (Bob, level 10, server s1, VIP 2) as the game does. */
    protected static RoleExtraData reportRole() {
        ChannelSdk.reportRoleInfo("{\"roleId\":\"r1\",\"roleName\":\"Bob\",\"roleLvl\":10,"
                + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"vip\":2}");
        waitFor("role", () -> CWSDK.getInstance().getRoleData() != null);
        return CWSDK.getInstance().getRoleData();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launchNext(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
            T activity = (T) Robolectric.buildActivity(cls, started.intent).setup().get();
            callers.put(activity, new Object[]{from, started});
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished activity's result to the activity that started it. */
    public static void returnResult(Activity finished) {
        Object[] caller = callers.remove(finished);
        ShadowActivity.IntentForResult started = (ShadowActivity.IntentForResult) caller[1];
        shadowOf((Activity) caller[0]).receiveResult(started.intent, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the stand-in screen that from started; a null account cancels. */
    public static void signIn(Activity from, String account) {
        SignInActivity screen = launchNext(from);
        if (account == null) {
            click(screen.cancel);
        } else {
            screen.input.setText(account);
            click(screen.ok);
        }
        returnResult(screen);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action and returns true when it ended the process (System.exit), which is caught. */
    @SuppressWarnings("removal")
    public static boolean endsProcess(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
            return false;
        } catch (ProcessEnded e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static class ProcessEnded extends SecurityException {
    }
}
