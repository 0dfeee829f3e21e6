/*
 * Shows a full-screen, non-cancelable consent dialog with two policy sections. Each section has an
 * agree toggle and a row that opens its policy page in an AgreementContentWebViewDialog. The flags
 * agreePrivacyEnable and agreeOperationEnable track the toggles, and onClick keeps the confirm
 * button enabled only while both are set, restyling each section through changePrivacy or
 * changeOperation. Pressing the enabled confirm button dismisses the dialog and reports 1 to the
 * listener given to setClickListener, so that listener must be set before the user confirms for
 * the result to arrive.
 */
package com.cw.sdk.view.agreement;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.sdk.R;

/**
 * Registers itself as the click handler for the confirm button, both agree toggles and both policy
 * rows, and tells them apart by view id in onClick.
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    private OnClickListener clickListener;
    private LinearLayout llPrivacy;
    private RelativeLayout rlPrivacyNext;
    private TextView privateTitleName;
    private ImageView privacyNext;
    private ImageView ivPrivacy;
    private TextView tvPrivateAbout;
    private TextView tvPrivateContent;
    private ImageView ivAgreePrivacy;
    private LinearLayout llOperation;
    private RelativeLayout rlOperationNext;
    private TextView operationTitleName;
    private ImageView operationNext;
    private ImageView ivOperation;
    private TextView tvOperationAbout;
    private TextView tvOperationContent;
    private ImageView ivAgreeOperation;
    private Button confirm;
    /**
     * Both flags start false, which matches the plain section styling and the disabled confirm
     * button; onClick flips a flag only after restyling, and confirm is enabled only when both are
     * true.
     */
    private boolean agreeOperationEnable = false;
    private boolean agreePrivacyEnable = false;
    /**
     * Policy page addresses are read when a row is tapped, so setUrl1 and setUrl2 take effect on
     * the next tap of the matching row; url1 goes with the privacy row and url2 with the operation
     * row.
     */
    private String url1;
    private String url2;

    public AgreementDialog(Context context, String privacyPolicy, String operationPolicy, String url1, String url2) {
        super(context, R.style.CustomDialog);
        this.url1 = url1;
        this.url2 = url2;
        LayoutInflater li = LayoutInflater.from(context);
        // With a non-null root, inflate attaches the layout to this new RelativeLayout and returns
        // that wrapper, so itemView is the wrapper and every findViewById below searches inside
        // it.
        View itemView = li.inflate(R.layout.view_agreement, new RelativeLayout(context));
        llPrivacy = itemView.findViewById(R.id.ll_privacy);
        rlPrivacyNext = itemView.findViewById(R.id.rl_privacy_next);
        privateTitleName = itemView.findViewById(R.id.tv_privateTitleName);
        privacyNext = itemView.findViewById(R.id.iv_privacyNext);
        ivPrivacy = itemView.findViewById(R.id.iv_privacy);
        tvPrivateAbout = itemView.findViewById(R.id.tv_privateAbout);
        tvPrivateContent = itemView.findViewById(R.id.tv_privateContent);
        ivAgreePrivacy = itemView.findViewById(R.id.iv_agreePrivacy);
        llOperation = itemView.findViewById(R.id.ll_operation);
        rlOperationNext = itemView.findViewById(R.id.rl_operation_next);
        operationTitleName = itemView.findViewById(R.id.tv_operationTitleName);
        operationNext = itemView.findViewById(R.id.iv_operationNext);
        ivOperation = itemView.findViewById(R.id.iv_operation);
        tvOperationAbout = itemView.findViewById(R.id.tv_operationAbout);
        tvOperationContent = itemView.findViewById(R.id.tv_operationContent);
        ivAgreeOperation = itemView.findViewById(R.id.iv_agreeOperation);
        Typeface typeFaceUIB = Typeface.createFromAsset(context.getAssets(), "fonts/LAOUIB.TTF");
        Typeface typeFaceUI = Typeface.createFromAsset(context.getAssets(), "fonts/LAOUI.TTF");
        privateTitleName.setTypeface(typeFaceUIB);
        tvPrivateAbout.setTypeface(typeFaceUI);
        tvPrivateContent.setTypeface(typeFaceUI);
        operationTitleName.setTypeface(typeFaceUIB);
        tvOperationAbout.setTypeface(typeFaceUI);
        tvOperationContent.setTypeface(typeFaceUI);
        // The same policy string fills both the section title and its content text.
        privateTitleName.setText(privacyPolicy);
        tvPrivateContent.setText(privacyPolicy);
        operationTitleName.setText(operationPolicy);
        tvOperationContent.setText(operationPolicy);
        confirm = itemView.findViewById(R.id.btn_agreementConfirm);
        confirm.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so this call has to come after it to keep
        // confirm disabled until both agreements are given.
        confirm.setClickable(false);
        ivAgreePrivacy.setOnClickListener(this);
        ivAgreeOperation.setOnClickListener(this);
        rlPrivacyNext.setOnClickListener(this);
        rlOperationNext.setOnClickListener(this);
        // Removes the decor padding and stretches the window to match its parent in both
        // directions, so the layout covers the whole screen.
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setContentView(itemView);
        // With back-press and outside-touch dismissal both off, the enabled confirm button is the
        // only way this class itself closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * For a toggle, the current flag picks the branch. Turning a toggle off always disables
     * confirm; turning it on enables confirm only if the other flag is already true. For example,
     * privacy on and then operation on enables confirm on the second tap, and turning privacy off
     * again disables it. Tapping a policy row opens a new web view dialog over this one, which
     * stays showing underneath.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_agreementConfirm) {
            // Dismisses before calling back, so the listener runs with the dialog already closed;
            // 1 is the only value this class ever passes.
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(1);
            }
        } else if (viewId == R.id.iv_agreeOperation) {
            if (agreeOperationEnable) {
                recoverConfirm();
                changeOperation(false);
                agreeOperationEnable = false;
            } else {
                if (agreePrivacyEnable) {
                    changeConfirm();
                }
                changeOperation(true);
                agreeOperationEnable = true;
            }
        } else if (viewId == R.id.iv_agreePrivacy) {
            //隐私同意勾
            if (agreePrivacyEnable) {
                recoverConfirm();
                changePrivacy(false);
                agreePrivacyEnable = false;
            } else {
                if (agreeOperationEnable) {
                    changeConfirm();
                }
                changePrivacy(true);
                agreePrivacyEnable = true;
            }
        } else if (viewId == R.id.rl_privacy_next) {
            //隐私政策
            new AgreementContentWebViewDialog(getContext(), url1).show();
            Log.e("Agreement", "隐私政策");
        } else if (viewId == R.id.rl_operation_next) {
            //运营政策
            new AgreementContentWebViewDialog(getContext(), url2).show();
            Log.e("Agreement", "运营政策");
        }
    }

    /**
     * Disabled state: puts back the first confirm drawable and makes the button ignore taps.
     */
    private void recoverConfirm() {
        confirm.setBackgroundResource(R.drawable.confirm_01);
        confirm.setClickable(false);
    }

    /**
     * Enabled state: swaps in the second confirm drawable and lets the button react to taps again.
     */
    private void changeConfirm() {
        confirm.setBackgroundResource(R.drawable.confirm_02);
        confirm.setClickable(true);
    }

    /**
     * Applies either the highlighted look (orange frame and the second drawable set) or the plain
     * look (black frame and the first set) to the privacy section. It does not touch the flags;
     * the caller updates them.
     */
    private void changePrivacy(boolean highlighted) {
        if (highlighted) {
            llPrivacy.setBackgroundResource(R.drawable.orangeframe_bg);
            ivAgreePrivacy.setImageResource(R.drawable.agree_02);
            ivPrivacy.setImageResource(R.drawable.operation_02);
            privacyNext.setImageResource(R.drawable.next_02);
            privateTitleName.setTextColor(Color.parseColor("#e4a118"));
        } else {
            llPrivacy.setBackgroundResource(R.drawable.blackframe_bg);
            ivAgreePrivacy.setImageResource(R.drawable.agree_01);
            ivPrivacy.setImageResource(R.drawable.operation_01);
            privacyNext.setImageResource(R.drawable.next_01);
            privateTitleName.setTextColor(Color.parseColor("#b0b0b0"));
        }
    }

    /**
     * Same two looks as changePrivacy, applied to the operation section's own views.
     */
    private void changeOperation(boolean highlighted) {
        if (highlighted) {
            llOperation.setBackgroundResource(R.drawable.orangeframe_bg);
            ivAgreeOperation.setImageResource(R.drawable.agree_02);
            ivOperation.setImageResource(R.drawable.privacy_02);
            operationNext.setImageResource(R.drawable.next_02);
            operationTitleName.setTextColor(Color.parseColor("#e4a118"));
        } else {
            llOperation.setBackgroundResource(R.drawable.blackframe_bg);
            ivAgreeOperation.setImageResource(R.drawable.agree_01);
            ivOperation.setImageResource(R.drawable.privacy_01);
            operationNext.setImageResource(R.drawable.next_01);
            operationTitleName.setTextColor(Color.parseColor("#b0b0b0"));
        }
    }

    /**
     * Replaces any earlier listener; passing null means confirming reports nothing.
     */
    public void setClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Callback for the confirm button; this dialog always passes position 1.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    //隐私政策
    public void setUrl1(String url) {
        this.url1 = url;
    }

    //运营政策
    public void setUrl2(String url) {
        this.url2 = url;
    }
}
