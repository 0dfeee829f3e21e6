/*
 * Drives customer service, the parameter signer, the error log and the channel lookup through the
 * game, then checks what each one leaves behind. The customer-service tests read the fields that
 * ELvaChatServiceSdk records for its last call. The other tests compare against values computed
 * here or against files written to disk.
 */
package com.cw.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.cw.sdk.plugin.CWCustomService;
import com.cw.sdk.utils.DeviceUtils;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.utils.SignUtils;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import testing.GameTest;

import org.cocos2dx.javascript.ChannelSdk;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ServiceAndUtilsTest extends GameTest {

    /**
     * Returns the nested map the last chat call received under "hs-custom-metadata". The unchecked
     * cast throws ClassCastException if that value is not a map.
     */
    private static Map<?, ?> customMetadata() {
        return (Map<?, ?>) ELvaChatServiceSdk.lastConfig.get("hs-custom-metadata");
    }

    /**
     * Opens customer service from the game-facing entry point. It then waits until the chat SDK's
     * last call name starts with "show", which is the prefix of both calls the tests expect.
     */
    private static void show() {
        ChannelSdk.showCustomService();
        waitFor("help", () -> ELvaChatServiceSdk.lastCall.startsWith("show"));
    }

    /**
     * With a guest logged in and a role reported, the FAQ list opens in English. The role's name,
     * id and server become the user fields, the conversation flag is "1" and the tags are "vip:2"
     * and "lv:10".
     */
    @Test
    public void customServiceShowsFaqForTheRole() {
        startGame();
        loginAsGuest();
        reportRole();
        show();
        assertEquals("showFAQList", ELvaChatServiceSdk.lastCall);
        assertEquals("en", ELvaChatServiceSdk.language);
        assertEquals(Arrays.asList("Bob", "r1", "s1"), Arrays.asList(ELvaChatServiceSdk.userName,
                ELvaChatServiceSdk.userId, ELvaChatServiceSdk.serverId));
        assertEquals("1", ELvaChatServiceSdk.lastConfig.get("showConversationFlag"));
        assertEquals(Arrays.asList("vip:2", "lv:10"), customMetadata().get("hs-tags"));
    }

    /**
     * Without a reported role, the user name and id both fall back to the device id, and the
     * server falls back to "unknown". Init is re-run after each params change. Setting al_show_faq
     * to "0" switches the call to showElvaChatService, whose six positional arguments carry the
     * same fallbacks.
     */
    @Test
    public void customServiceWithoutRoleAndOtherSettings() {
        startGame();
        String device = DeviceUtils.getCWDeviceID();
        CWSDK.getInstance().getSDKParams().put("al_show_manual_service", "1");
        CWCustomService.getInstance().init();
        show();
        assertEquals("showFAQList", ELvaChatServiceSdk.lastCall);
        assertEquals(Arrays.asList(device, device, "unknown"), Arrays.asList(ELvaChatServiceSdk.userName,
                ELvaChatServiceSdk.userId, ELvaChatServiceSdk.serverId));
        assertFalse(ELvaChatServiceSdk.lastConfig.containsKey("showConversationFlag"));
        assertEquals(Arrays.asList(), customMetadata().get("hs-tags"));

        CWSDK.getInstance().getSDKParams().put("al_show_faq", "0");
        CWCustomService.getInstance().init();
        show();
        assertEquals("showElvaChatService", ELvaChatServiceSdk.lastCall);
        assertArrayEquals(new String[]{"", device, device, "", "unknown", "1"}, ELvaChatServiceSdk.lastArgs);
    }

    /**
     * The expected value rebuilds the signature by hand: keys sorted a to e, "sign" dropped, each
     * pair written k=V and joined with &, then "key" appended with no separator before MD5.
     * "%032x" keeps leading zeros, so the result is always 32 lowercase hex digits.
     */
    @Test
    public void signSortsLeavesOutSignAndJoinsEveryPairWithAmpersands() throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String k : new String[]{"d", "sign", "b", "a", "c", "e"}) {
            params.put(k, k.toUpperCase());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a=A&b=B&c=C&d=D&e=Ekey".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SignUtils.sign(params, "key"));
    }

    @Test
    public void errorsAppendToErrorLogWithTheirCauses() throws Exception {
        // stackString starts with the throwable's own toString and includes the cause's "Caused
        // by" line.
        String trace = FileUtils.stackString(new RuntimeException("outer", new IOException("inner")));
        assertTrue(trace, trace.startsWith("java.lang.RuntimeException: outer"));
        assertTrue(trace, trace.contains("Caused by: java.io.IOException: inner"));
        // writeError appends each message plus a newline to cwsdk/error.log on external storage.
        // The exact-content check needs the log to be empty when the test starts.
        FileUtils.writeError("first");
        FileUtils.writeError(trace);
        File log = new File(Environment.getExternalStorageDirectory(), "cwsdk/error.log");
        assertEquals("first\n" + trace + "\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void logicChannelComesFromThePackage() throws Exception {
        // getLogicChannel reads the APK that sourceDir names, so the test points sourceDir at a
        // zip it writes. With only a manifest entry the channel is 0; adding META-INF/cwchannel_7
        // makes it 7.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        zip(apk, "META-INF/MANIFEST.MF");
        assertEquals(0, CWSDK.getInstance().getLogicChannel());
        zip(apk, "META-INF/MANIFEST.MF", "META-INF/cwchannel_7");
        assertEquals(7, CWSDK.getInstance().getLogicChannel());
    }

    /**
     * Writes a zip whose entries have names but no content. FileOutputStream truncates, so each
     * call replaces the previous archive.
     */
    private static void zip(File file, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
            }
        }
    }
}
