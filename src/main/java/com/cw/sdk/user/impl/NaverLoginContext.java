/*
 * Runs the Naver OAuth login. login initialises the shared OAuthLogin module with the client id,
 * secret and name from CoolWinGameSDK, then starts its login activity with a NaverOAuthHandler
 * that forwards the outcome to run. On success, run calls the profile endpoint on a new thread and
 * posts either a UserResult with the id, nickname and access token or a failure back to the UI
 * thread. On failure, run turns the module's last error into a user cancel or an auth error.
 */
package com.cw.sdk.user.impl;

import android.app.Activity;

import com.cw.sdk.CoolWinGameSDK;
import com.cw.sdk.R;
import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.ILogoutCallback;
import com.cw.sdk.util.LoginTypeConstants;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NaverLoginContext implements ILoginContext {

    private ILoginCallback callback;

    /**
     * Kept for logout, which skips the Naver logout when no login has run.
     */
    private Activity context;

    /**
     * Every module call made from run and from the background thread uses the activity read from
     * this reference.
     */
    private WeakReference<Activity> contextReference;

    private OAuthLogin mOAuthLoginModule;

    @Override
    public int getNormalBgRes() {
        return R.drawable.naver;
    }

    @Override
    public int getPressBgRes() {
        return R.drawable.naver_l;
    }

    @Override
    public int getSelectBgRes() {
        return R.drawable.nv_select;
    }

    @Override
    public int getLoginType() {
        return LoginTypeConstants.LOGIN_NAVER;
    }

    @Override
    public String getName() {
        return "Naver";
    }

    @Override
    public void login(ILoginCallback callback, Activity activity, Object... obj) {
        contextReference=new WeakReference<Activity>(activity);
        this.callback = callback;
        context = activity;
        mOAuthLoginModule = OAuthLogin.getInstance();
         // The handler holds this object only weakly and calls run with the login outcome.
         OAuthLoginHandler oAuthLoginHandler = new NaverOAuthHandler(this);
        mOAuthLoginModule.init(activity,
                CoolWinGameSDK.getInstance().getNaverClientId(),
                CoolWinGameSDK.getInstance().getNaverClientSecret(),
                CoolWinGameSDK.getInstance().getNaverClientName()
        );
        mOAuthLoginModule.startOauthLoginActivity(contextReference.get(), oAuthLoginHandler);
    }

    @Override
    public void logout(ILogoutCallback callback) {
        if (context != null) {
            OAuthLogin.getInstance().logout(context);
        }
        callback.logout();
    }

    public void run(boolean success) {

        try {

            if (success) {
                String accessToken = mOAuthLoginModule.getAccessToken(contextReference.get());
                String refreshToken = mOAuthLoginModule.getRefreshToken(contextReference.get());
                long expiresAt = mOAuthLoginModule.getExpiresAt(contextReference.get());
                String tokenType = mOAuthLoginModule.getTokenType(contextReference.get());

                JSONObject obj = new JSONObject();
                obj.put("accessToken", accessToken);
                obj.put("refreshToken", refreshToken);
                obj.put("expiresAt", expiresAt);
                obj.put("tokenType", tokenType);

                // The profile request runs on a new thread; accessToken is captured for both the
                // request and the UserResult.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            String url = "https://openapi.naver.com/v1/nid/me";
                            String result = mOAuthLoginModule.requestApi(contextReference.get(), accessToken, url);

                            JSONObject obj = new JSONObject(result);
                            // The id and nickname sit under the reply's response object, and
                            // optString gives an empty string for a missing key.
                            final String id = obj.optJSONObject("response").optString("id");
                            final String name = obj.optJSONObject("response").optString("nickname");

                            contextReference.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // The nickname fills both name slots, followed by the id and
                                    // the Naver access token.
                                    callback.success(new UserResult(LoginTypeConstants.LOGIN_NAVER, name, name, id, accessToken));
                                }
                            });

                        } catch (final Exception e) {
                            e.printStackTrace();

                            // Failures are posted back to the UI thread, like success.
                            contextReference.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.failed(new LoginError(LoginError.Code_Exception, e.getMessage(), LoginTypeConstants.LOGIN_NAVER));
                                }
                            });
                        }
                    }
                }).start();

            } else {
                // The last error code and description are packed into a JSON string with errorCode
                // and errorDesc keys, which becomes the LoginError message.
                OAuthErrorCode errorCode = mOAuthLoginModule.getLastErrorCode(contextReference.get());
                String errorDescription = mOAuthLoginModule.getLastErrorDesc(contextReference.get());

                JSONObject obj = new JSONObject();
                obj.put("errorCode", errorCode.getCode());
                obj.put("errorDesc", errorDescription);

                // Only CLIENT_USER_CANCEL counts as a user cancel; any other code is an auth
                // error.
                if (errorCode == OAuthErrorCode.CLIENT_USER_CANCEL) {

                    callback.failed(new LoginError(LoginError.Code_UserCancel, obj.toString(), LoginTypeConstants.LOGIN_NAVER));

                } else {

                    callback.failed(new LoginError(LoginError.Code_AuthError, obj.toString(), LoginTypeConstants.LOGIN_NAVER));
                }
            }
        }catch (Exception e){
            // Exceptions thrown on the calling thread become an exception failure; the background
            // thread handles its own.
            e.printStackTrace();
            callback.failed(new LoginError(LoginError.Code_Exception,e.getMessage(),LoginTypeConstants.LOGIN_NAVER));
        }
    }

    /**
     * Static and holding its owner only weakly, so a pending handler does not keep the login
     * context alive.
     */
    private static class NaverOAuthHandler extends OAuthLoginHandler {

        private WeakReference<NaverLoginContext> contextWeakReference;

        NaverOAuthHandler(NaverLoginContext context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void run(boolean success) {
            contextWeakReference.get().run(success);
        }

    }

}
