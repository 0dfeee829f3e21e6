// Stand-in for the Facebook SDK's LoginManager: signs in on the stand-in screen, answers through CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.SignInActivity;

public class LoginManager {
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        // A result that is not OK or has no account gives onCancel; onError is never called here,
        // unlike the SDK.
        manager.callbacks.put(CallbackManager.LOGIN, (resultCode, data) -> {
            String account = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
            Log.d("Facebook", "login result " + resultCode + " account=" + account);
            if (resultCode != Activity.RESULT_OK || account == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(AccessToken.tokenOf(account), String.valueOf(SignInActivity.idOf("Facebook", account)))));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("Facebook", "logInWithReadPermissions " + permissions);
        SignInActivity.start(activity, "Facebook", CallbackManager.LOGIN);
    }
}
