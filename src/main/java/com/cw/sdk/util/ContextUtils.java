/*
 * Provides two stateless Android helpers that each need a valid Context. One hashes the app's
 * signing certificate with SHA and returns it as Base64 text. The other builds a background
 * drawable that shows one image when pressed or selected and another otherwise.
 */
package com.cw.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.kakao.util.helper.Utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ContextUtils {

    /**
     * get key hash
     * @param context
     * @return
     */
    public static String getKeyHash(Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // Returns null when Utility cannot supply package info for this context.
        if (packageInfo == null) return null;

        // Returns on the first signature that digests; the loop only moves to the next signature
        // when the "SHA" algorithm is unavailable, and then every pass fails and null is returned.
        for (Signature signature : packageInfo.signatures) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the Base64 text on one line with no trailing newline.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                Log.w("SDK", "Unable to get MessageDigest. signature=" + signature, e);
            }
        }
        return null;
    }

    public static StateListDrawable getStateListBgDrawable(Context context, int normalId, int pressedId) {
        StateListDrawable sel = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so selected and pressed must
        // come before enabled. The empty set added last is the fallback for any other state.
        sel.addState(new int[] { android.R.attr.state_selected }, ContextCompat.getDrawable(context, pressedId));
        sel.addState(new int[] { android.R.attr.state_pressed }, ContextCompat.getDrawable(context, pressedId));
        sel.addState(new int[] { android.R.attr.state_enabled }, ContextCompat.getDrawable(context, normalId));
        sel.addState(new int[] {}, ContextCompat.getDrawable(context, normalId));
        return sel;
    }
}
