/*
 * Replays a script of ChannelSdk calls against the game started under Robolectric, then dumps what
 * the run produced. After startGame from GameTest, each named public static method is invoked by
 * reflection. After each call, waitFor is called repeatedly for three seconds, and any activity
 * the top one started for result is launched and pushed onto a stack. Finally it prints the
 * captured log and the JS strings sent to evalString, and renders the showing dialog, or else the
 * top activity's window, to a PNG.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.ChannelSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command (start.sh): the game under Robolectric, then the ChannelSdk calls
 * named in target/start-calls.txt (one per line, a JSON argument on the line after its method),
 * as the game's JS would make them. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends GameTest {

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(new File("target/start-calls.txt").toPath(), StandardCharsets.UTF_8);
        List<Activity> stack = new ArrayList<>();
        stack.add(startGame());
        for (int i = 0; i < lines.size(); i++) {
            String method = lines.get(i).trim();
            if (method.isEmpty()) {
                continue;
            }
            // A next line starting with { is this method's JSON argument and is consumed by ++i.
            // For example, lines "pay", "{\"id\":1}", "logout" give pay(String) then logout(). Any
            // other next line is read as the next method name.
            String arg = i + 1 < lines.size() && lines.get(i + 1).trim().startsWith("{") ? lines.get(++i) : null;
            System.out.println("== ChannelSdk." + method + (arg == null ? "()" : "(" + arg + ")"));
            // The argument count picks the overload, so getMethod throws NoSuchMethodException
            // when no public method of that name takes no argument or one String. Invoking with a
            // null target works only for static methods.
            Object result = arg == null ? ChannelSdk.class.getMethod(method).invoke(null)
                    : ChannelSdk.class.getMethod(method, String.class).invoke(null, arg);
            if (result != null) {
                System.out.println("== returned " + result);
            }
            // Each call gets three seconds of wall-clock time. Within it, an activity that the
            // current top started for result is launched and becomes the new top, so chains of
            // screens are followed.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                waitFor("looper", () -> true);
                Activity top = stack.get(stack.size() - 1);
                if (shadowOf(top).peekNextStartedActivityForResult() != null) {
                    stack.add(launchNext(top));
                }
            }
        }
        System.out.println("== SDK log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("== evalString");
        for (String js : Cocos2dxJavascriptJavaBridge.evaluated) {
            System.out.println(js);
        }
        // A showing dialog covers the activity, so it is the one drawn; otherwise the last
        // activity on the stack is drawn.
        Dialog dialog = latestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : stack.get(stack.size() - 1).getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, which a view
        // that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        File png = new File("target/top-window.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window on top: " + png);
    }
}
