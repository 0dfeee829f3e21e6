/*
 * Switch for SDK logging: nothing reaches android.util.Log until init sets the static flag, and
 * destroy clears it again.
 */
package com.cw.sdk.log;

import android.content.Context;

/**
 * The SDK's log. It writes to android.util.Log between init and destroy.
 */
public class Log {

    private static boolean enabled = false;

    public static void init(Context context) {
        enabled = true;
    }

    public static void destroy() {
        enabled = false;
    }

    /**
     * Messages logged while output is off are dropped, not kept for later.
     */
    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }
}
