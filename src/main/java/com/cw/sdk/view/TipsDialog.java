/*
 * Shows a message dialog with close, negative and positive buttons and reports the user's choice
 * to an optional listener as an index. The positive button dismisses the dialog and reports 1. The
 * negative button and any allowed back-key or outside-touch cancel go through cancel, which
 * reports 0. The close button only dismisses and reports nothing.
 */
package com.cw.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.sdk.R;

public class TipsDialog extends Dialog implements View.OnClickListener {
    public interface OnClickListener {
        void onClick(int btnIndex);
    }

    private OnClickListener clickListener;

    public TipsDialog(boolean closeAble, Context context, String msg) {
        // Always lets back and outside touch cancel the dialog; closeAble only decides whether the
        // negative button is shown.
        this(context, msg, true, closeAble);
    }

    public TipsDialog(@NonNull Context context, String msg, boolean outsideCanceledAble, boolean backAble) {
        super(context, R.style.CustomDialog);
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_tips, new RelativeLayout(context));
        View close = itemView.findViewById(R.id.btn_close);
        close.setClickable(true);
        close.setOnClickListener(this);
        TextView message = itemView.findViewById(R.id.message);
        message.setText(msg);
        View navBtn = itemView.findViewById(R.id.btn_nav);
        navBtn.setClickable(true);
        navBtn.setOnClickListener(this);
        // A hidden negative button is also disabled, so it cannot fire cancel.
        if (!backAble) {
            navBtn.setEnabled(false);
            navBtn.setVisibility(View.INVISIBLE);
        }

        View posBtn = itemView.findViewById(R.id.btn_pos);
        posBtn.setClickable(true);
        posBtn.setOnClickListener(this);
        // Mapping cancel to index 0 lets the negative button share the back-key and outside-touch
        // path.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.onClick(0);
                }
            }
        });
        setContentView(itemView);
        // One flag governs both the back key and outside touches; when it is false, only the
        // buttons close the dialog.
        setCancelable(outsideCanceledAble);
        setCanceledOnTouchOutside(outsideCanceledAble);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_close) {
            dismiss();
        } else if (viewId == R.id.btn_nav) {
            cancel();
        } else if (viewId == R.id.btn_pos) {
            // dismiss does not fire the cancel listener, so only index 1 is reported.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(1);
            }
        }
    }

    /**
     * The listener is read at click time, so it may be set after construction; while it is null,
     * the callbacks are dropped.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
