// Stand-in for the Kakao SDK's UserManagement: answers from the stand-in Session's account.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

import standin.SignInActivity;

public class UserManagement {
    public static int logouts;

    /**
     * Answers from Session.account without a network call; onNotSignedUp and onFailure are never
     * called.
     */
    public static void requestMe(final MeResponseCallback callback) {
        final String account = Session.account;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
            else callback.onSuccess(new UserProfile(SignInActivity.idOf("Kakao", account), account));
        });
    }

    public static void requestLogout(final LogoutResponseCallback callback) {
        Log.d("Kakao", "logout " + Session.account);
        Session.account = null;
        logouts++;
        new Handler(Looper.getMainLooper()).post(callback::onCompleteLogout);
    }
}
