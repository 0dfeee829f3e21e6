/*
 * Runs the Google Play Games login through a GoogleApiClient. login registers this object for
 * activity results, either with CWLoginActivity or with CWSDK, then builds a new client with the
 * Games API and scope and connects it. On connection, onConnected reports the current player's
 * display name and id. On failure, onConnectionFailed may start a resolution through
 * BaseGameUtils; its result returns through onActivityResult under rcSignIn and leads to a
 * reconnect or a failure report. Once a success or failure is reported, the registration with
 * CWSDK is removed.
 */
package com.cw.sdk.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cw.sdk.ActivityCallbackAdapter;
import com.cw.sdk.CWSDK;
import com.cw.sdk.R;
import com.cw.sdk.ggame.BaseGameUtils;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginActivityCallback;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.ILogoutCallback;
import com.cw.sdk.util.LoginTypeConstants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.kakao.auth.Session;

public class GoogleGameLoginContext extends ActivityCallbackAdapter implements ILoginActivityCallback,
        ILoginContext, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed when starting the resolution and matched against results in
     * onActivityResult.
     */
    private final int rcSignIn=9001;

    private ILoginCallback callback;

    private Activity context;

    private GoogleApiClient googleApiClient;

    /**
     * True while a resolution started by onConnectionFailed is pending; onConnectionFailed ignores
     * further failures during that time.
     */
    private boolean resolvingConnectionFailure=false;

    /**
     * Set by login so that the first connection failure may try a resolution, and cleared once a
     * resolution is tried or its result comes back.
     */
    private boolean signInClicked=false;

    @Override
    public int getNormalBgRes() {
        return R.drawable.google;
    }

    @Override
    public int getPressBgRes() {
        return R.drawable.google_l;
    }

    @Override
    public int getSelectBgRes() {
        return R.drawable.gg_select;
    }

    @Override
    public int getLoginType() {
        return LoginTypeConstants.LOGIN_GOOGLE;
    }

    @Override
    public String getName() {
        return "Google Game";
    }

    @Override
    public void login(ILoginCallback callback, Activity activity, Object... obj) {

        this.callback = callback;

        this.context = activity;

        Log.d("CWSDK", "login with GoogleGame");

        if (activity instanceof CWLoginActivity) {
            Log.d("CWSDK", "call from CWLoginActivity");
            ((CWLoginActivity) activity).registerActivityCallback(this);
        } else {
            Log.d("CWSDK", "call from GameActivity");
            // Outside CWLoginActivity, CWSDK forwards activity results here;
            // removeActivityCallback undoes this registration.
            CWSDK.getInstance().setActivityCallback(this);
        }

        // A client from an earlier login is let go before the new one connects.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        signInClicked = true;

        googleApiClient.connect();
    }


    @Override
    public void logout(ILogoutCallback callback) {
        callback.logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("CWSDK", "GoogleGame onActivityResult");

        // results consumed by the Kakao session are not handled here
        boolean isCallback = Session.getCurrentSession().handleActivityResult(requestCode,
                resultCode, data);
        if (isCallback) {
            return;
        }

        if (requestCode == rcSignIn) {

            Log.d("CWSDK", "GoogleGame rcSignIn=" + rcSignIn);

            // Both flags are reset so that a failed reconnect is reported rather than starting
            // another resolution.
            signInClicked = false;
            resolvingConnectionFailure = false;

            if (resultCode == Activity.RESULT_OK) {
                // The user resolved the problem, so the client connects again, and the outcome
                // arrives in onConnected or onConnectionFailed.
                googleApiClient.connect();
            } else if (callback != null) {

                callback.failed(new LoginError(LoginError.Code_AuthError, "unknown error!", LoginTypeConstants.LOGIN_GOOGLE));
                removeActivityCallback();
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        Log.d("CWSDK", "GoogleGame onConnected");

        String userName = Games.Players.getCurrentPlayer(googleApiClient).getDisplayName();
        String userId = Games.Players.getCurrentPlayer(googleApiClient).getPlayerId();
        // The player id goes into the id slot, and no token is passed.
        callback.success(new UserResult(LoginTypeConstants.LOGIN_GOOGLE, userName, userName, userId));

        removeActivityCallback();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("CWSDK", "GoogleGame onConnectionSuspended");
        // Reconnects without telling the callback.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        Log.d("CWSDK", "GoogleGame onConnectionFailed");
        Log.d("CWSDK", "GoogleGame resolvingConnectionFailure=" + resolvingConnectionFailure);
        Log.d("CWSDK", "GoogleGame signInClicked=" + signInClicked);

        if (!resolvingConnectionFailure) {
            if (signInClicked) {
                signInClicked = false;
                // The returned flag becomes the pending-resolution state. When it is true, the
                // result is awaited in onActivityResult and no failure is reported yet.
                resolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(context,
                        googleApiClient, connectionResult, rcSignIn, R.string.sign_in_other_error);
            }
            // No resolution was started, or the reconnect after one failed too: the login failed.
            if (!resolvingConnectionFailure && callback != null) {
                callback.failed(new LoginError(LoginError.Code_AuthError, "unknown error!", LoginTypeConstants.LOGIN_GOOGLE));
                removeActivityCallback();
            }
        }
    }

    private void removeActivityCallback() {
        Log.d("CWSDK", "GoogleGame removeActivityCallback");
        CWSDK.getInstance().removeActivityCallback(this);
    }
}
