// Stand-in for the Kakao SDK's Session: opens on the stand-in sign-in screen, answers from handleActivityResult.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

import standin.SignInActivity;

public class Session {
    public static final int REQUEST_CODE = 0x4B4B;
    /** Account of the open session; null while closed. */
    public static String account;
    private static Session instance;
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private boolean opening;

    public static Session getCurrentSession() {
        if (instance == null) instance = new Session();
        return instance;
    }

    public void addCallback(ISessionCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    /**
     * The authType is only logged: every open goes to the SignInActivity screen, unlike the Kakao
     * SDK, which picks KakaoTalk or a Kakao account login from it.
     */
    public void open(AuthType authType, Activity activity) {
        Log.d("Kakao", "open " + authType);
        opening = true;
        SignInActivity.start(activity, "Kakao", REQUEST_CODE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return false;
        if (!opening) return true;
        opening = false;
        String signedIn = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
        Log.d("Kakao", "session result " + resultCode + " account=" + signedIn);
        if (resultCode == Activity.RESULT_OK && signedIn != null) {
            account = signedIn;
            for (ISessionCallback c : new ArrayList<>(callbacks)) c.onSessionOpened();
        } else {
            for (ISessionCallback c : new ArrayList<>(callbacks))
                c.onSessionOpenFailed(new KakaoException(KakaoException.ErrorType.CANCELED_OPERATION, "user canceled"));
        }
        return true;
    }
}
