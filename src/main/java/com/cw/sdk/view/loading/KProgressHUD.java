/*
 * Dialog that shows only an indeterminate ProgressBar. create and the setters return the same
 * dialog, so callers can configure it in one chained expression.
 */
package com.cw.sdk.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cw.sdk.R;

/**
 * Spinning progress overlay.
 */
public class KProgressHUD extends Dialog {
    public enum Style {
        SPIN_INDETERMINATE
    }

    private KProgressHUD(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(new ProgressBar(context));
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // The dim amount only takes effect with FLAG_DIM_BEHIND set, and it runs from 0 for no
        // dimming to 1 for full.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(dimAmount);
        return this;
    }
}
