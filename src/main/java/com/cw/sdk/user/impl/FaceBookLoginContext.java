/*
 * Runs the Facebook login. login sets up a CallbackManager, registers this object as the
 * LoginManager callback and asks for the public_profile permission. onActivityResult passes
 * activity results to the CallbackManager, after which the SDK calls onSuccess, onCancel or
 * onError. onSuccess keeps the LoginResult and starts a Graph me request, whose answer reaches
 * onCompleted, which builds the UserResult from the profile fields and the stored access token.
 * All these callbacks report to the ILoginCallback saved by login.
 */
package com.cw.sdk.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cw.sdk.R;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginActivityCallback;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.ILogoutCallback;
import com.cw.sdk.util.LoginTypeConstants;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONObject;

public class FaceBookLoginContext implements ILoginActivityCallback, ILoginContext, FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {

    /**
     * Created in login when it runs inside CWLoginActivity, otherwise supplied by the caller;
     * onActivityResult needs it set, so it must come after login.
     */
    private CallbackManager callbackManager;

    /**
     * Kept by onSuccess so that onCompleted can add the access token string to the UserResult.
     */
    private LoginResult loginResult;

    private ILoginCallback callback;

    @Override
    public int getNormalBgRes() {
        return R.drawable.facebook;
    }

    @Override
    public int getPressBgRes() {
        return R.drawable.facebook_l;
    }

    @Override
    public int getSelectBgRes() {
        return R.drawable.fb_select;
    }

    @Override
    public int getLoginType() {
        // The same type is passed to every UserResult and LoginError built here.
        return LoginTypeConstants.LOGIN_FACEBOOK;
    }

    @Override
    public String getName() {
        return "FaceBook";
    }

    @Override
    public void login(ILoginCallback callback, Activity context, Object... obj) {
        Log.d("CWSDK", "facebook login called");

        this.callback = callback;

        // Inside CWLoginActivity, this object is registered to receive activity results and makes
        // its own CallbackManager. Any other activity must pass a CallbackManager as the first
        // extra argument and route its results into it.
        if (context instanceof CWLoginActivity) {
            ((CWLoginActivity) context).registerActivityCallback(this);
            callbackManager= CallbackManager.Factory.create();
        } else {

            if (obj.length == 0 || !(obj[0] instanceof CallbackManager)) {
                Log.e("CWSDK", "activity is not CWLoginActivity, need FacebookCallbackManager");
                // In this case login returns without calling the callback at all.
                return;
            } else {
                callbackManager = (CallbackManager) obj[0];
            }
        }

        LoginManager.getInstance().registerCallback(callbackManager, this);

        LoginManager.getInstance().logInWithReadPermissions(context, Collections.singletonList("public_profile"));
    }

    @Override
    public void logout(ILogoutCallback callback) {
        callback.logout();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {

        Log.d("CWSDK","Facebook onSuccess");

        this.loginResult=loginResult;

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                this);
        Bundle parameters = new Bundle();
        // Limits the me request to these three fields, which onCompleted reads.
        parameters.putString("fields", "token_for_business,id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {

        Log.d("CWSDK","Facebook onCancel");

        callback.failed(new LoginError(LoginError.Code_UserCancel,"user canceled !",LoginTypeConstants.LOGIN_FACEBOOK));
    }

    @Override
    public void onError(FacebookException e) {
        Log.d("CWSDK","Facebook onError:"+e.toString());

        callback.failed(new LoginError(LoginError.Code_Exception,e.getMessage(),LoginTypeConstants.LOGIN_FACEBOOK));
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {

        if (object != null) {

            Log.d("CWSDK", "Facebook login success object -> " + object.toString());
            Log.d("CWSDK", "Facebook login success response -> " + response.getRawResponse());
            Log.d("CWSDK", "Facebook login success json -> " + response.getJSONObject());
            Log.d("CWSDK", "Facebook login success arr -> " + response.getJSONArray());

            // The name fills both name slots, followed by token_for_business and the access token.
            // optString gives an empty string for a missing field.
            callback.success(new UserResult(LoginTypeConstants.LOGIN_FACEBOOK, object.optString("name"), object.optString("name"), object.optString("token_for_business"), loginResult.getAccessToken().getToken()));

        } else {

            Log.d("CWSDK", "Facebook object=null");

            callback.failed(new LoginError(LoginError.Code_AuthError, "request data failed!", LoginTypeConstants.LOGIN_FACEBOOK));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("CWSDK","Facebook onActivityResult");

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
