/*
 * Small static helpers: a blank-string test and a reader that takes a channel marker from an entry
 * name inside the installed package file.
 */
package com.cw.sdk;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    public static boolean isNullOrEmpty(String str) {
        // trim makes whitespace-only text count as empty, e.g. "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * The logic channel is the part after prefix of a META-INF/prefix* entry in the app's package,
     * e.g. META-INF/cwchannel_7 gives "7". "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String entryPrefix = "META-INF/" + prefix;
        ZipFile zip = null;
        try {
            // Opens the installed APK as a zip and scans entries in archive order; the first name
            // that starts with the prefix decides the result.
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(entryPrefix)) {
                    // An entry named exactly the prefix also yields "", the same as finding none.
                    return name.substring(entryPrefix.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the early return inside the loop, so the zip is
            // closed on every path.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
