// Stand-in for the Naver login SDK's OAuthLogin: signs in on the stand-in screen; requestApi answers from its own tokens, never over the network.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInActivity;

public class OAuthLogin {
    public static final int REQUEST_CODE = 0x4E56;
    public static String clientId, clientSecret, clientName, account, accessToken, refreshToken, tokenType, lastErrorDesc = "";
    public static long expiresAt;
    public static OAuthErrorCode lastError = OAuthErrorCode.NONE;
    private static OAuthLogin instance;
    private OAuthLoginHandler handler;

    public static OAuthLogin getInstance() {
        if (instance == null) instance = new OAuthLogin();
        return instance;
    }

    public void init(Context context, String id, String secret, String name) {
        clientId = id;
        clientSecret = secret;
        clientName = name;
        Log.d("Naver", "init " + id + " " + name);
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler loginHandler) {
        handler = loginHandler;
        SignInActivity.start(activity, "Naver", REQUEST_CODE);
    }

    /** Called by the stand-in screen as it finishes: the account on OK, null on cancel. */
    public void onSignInFinished(String acc) {
        Log.d("Naver", "sign-in finished account=" + acc);
        if (acc != null) {
            String id = Long.toHexString(SignInActivity.idOf("Naver", acc));
            account = acc;
            accessToken = "AAAAN" + id + Long.toHexString(System.nanoTime());
            refreshToken = "R" + id;
            tokenType = "bearer";
            expiresAt = System.currentTimeMillis() / 1000 + 3600;
            lastError = OAuthErrorCode.NONE;
            lastErrorDesc = "";
        } else {
            lastError = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = "user canceled";
        }
        if (handler != null) handler.sendEmptyMessage(acc != null ? 1 : 0);
        handler = null;
    }

    /**
     * The context goes unused here: tokens live only in static fields and are gone when the
     * process ends, whereas the Naver SDK keeps them in the app's stored preferences.
     */
    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public long getExpiresAt(Context context) {
        return expiresAt;
    }

    public String getTokenType(Context context) {
        return tokenType;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastError;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public String requestApi(Context context, String token, String url) {
        Log.d("Naver", "requestApi " + url);
        try {
            if (token == null || !token.equals(accessToken)) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", new JSONObject()
                    .put("id", String.valueOf(SignInActivity.idOf("Naver", account))).put("nickname", account)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void logout(Context context) {
        Log.d("Naver", "logout " + account);
        account = accessToken = refreshToken = tokenType = null;
        expiresAt = 0;
    }
}
