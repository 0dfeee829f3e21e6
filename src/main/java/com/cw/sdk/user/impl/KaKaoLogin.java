/*
 * Registers one shared activity-result forwarder, with CWLoginActivity when that activity hosts
 * the flow and with the SDK otherwise. It then shows a two-item chooser. Picking an item opens the
 * current Kakao session with the matching auth type, and later activity results reach that session
 * through the forwarder. Cancelling the chooser calls the listener the caller passed in.
 */
package com.cw.sdk.user.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cw.sdk.ActivityCallbackAdapter;
import com.cw.sdk.CWSDK;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.user.ILoginActivityCallback;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;

/**
 * Lets the user choose KakaoTalk or a Kakao account, then opens the Kakao session.
 */
public class KaKaoLogin {

    /**
     * Hands activity results to the Kakao session. One shared instance, so repeated logins do not
     * register it twice.
     */
    private static final ResultForwarder FORWARDER = new ResultForwarder();

    /**
     * This activity builds the dialog, is passed to the session on open, and its type decides
     * where the forwarder is registered.
     */
    private final Activity activity;

    public KaKaoLogin(Activity activity) {
        this.activity = activity;
    }

    public void login(DialogInterface.OnCancelListener cancelListener) {
        if (activity instanceof CWLoginActivity) {
            ((CWLoginActivity) activity).registerActivityCallback(FORWARDER);
        } else {
            CWSDK.getInstance().setActivityCallback(FORWARDER);
        }
        // The dialog index selects from this array, so its order must match the labels: 0 is
        // KakaoTalk and 1 is Kakao Account.
        final AuthType[] types = {AuthType.KAKAO_TALK, AuthType.KAKAO_ACCOUNT};
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"KakaoTalk", "Kakao Account"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Session.getCurrentSession().open(types[which], activity);
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * Holds no state and looks the current session up on each result, so one instance can serve
     * every login.
     */
    private static class ResultForwarder extends ActivityCallbackAdapter implements ILoginActivityCallback {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data);
        }
    }
}
