/*
 * Sets a view's background to the drawable that ContextCompat resolves for the given resource id
 * and context.
 */
package com.cw.sdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class BackgroundUtil {
    public static void setBackground(Context context, View view, int resId) {
        view.setBackground(ContextCompat.getDrawable(context, resId));
    }
}
