/*
 * Reads and writes one private preferences file named by FILE_NAME. An Integer is stored as an
 * int, and any other value is stored as its String.valueOf text.
 */
package com.cw.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the SDK's preferences; the default value's type picks the getter.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "cw_sdk";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // A null object is stored as the text "null". A Boolean or a Long is stored only as a
            // string, so it must be read back with a String default.
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
