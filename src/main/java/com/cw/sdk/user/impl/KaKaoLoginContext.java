/*
 * Runs the Kakao login through the Kakao session. login adds this object once as a session
 * callback and starts KaKaoLogin, whose cancel listener reports a user cancel. When the session
 * opens, onSessionOpened requests the user profile and reports either its id and nickname or an
 * auth error. When opening fails, onSessionOpenFailed reports a cancelled operation as a user
 * cancel and other errors as an exception. Every report goes to the ILoginCallback stored by the
 * latest login call.
 */
package com.cw.sdk.user.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.cw.sdk.R;
import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.ILogoutCallback;
import com.cw.sdk.util.LoginTypeConstants;
import com.google.gson.Gson;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

public class KaKaoLoginContext implements ILoginContext, ISessionCallback {

    private ILoginCallback callback;

    /**
     * Stops this object from being added to the session more than once, because the cached
     * instance can be reused for several logins.
     */
    private boolean hasCallback = false;

    @Override
    public int getNormalBgRes() {
        return R.drawable.kakao;
    }

    @Override
    public int getPressBgRes() {
        return R.drawable.kakao_l;
    }

    @Override
    public int getSelectBgRes() {
        return R.drawable.kk_select;
    }

    @Override
    public int getLoginType() {
        return LoginTypeConstants.LOGIN_KAKAO;
    }

    @Override
    public String getName() {
        return "KaKao";
    }

    @Override
    public void login(ILoginCallback callback, Activity activity, Object... obj) {

        this.callback = callback;

        Session session = Session.getCurrentSession();

        if (!hasCallback) {
            session.addCallback(this);
            hasCallback = true;
        }

        // The cancel listener reads the callback field when it fires, so a later login call sends
        // the cancel to the newer callback.
        new KaKaoLogin(activity).login(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KaKaoLoginContext.this.callback.failed(new LoginError(LoginError.Code_UserCancel, "user canceled!", LoginTypeConstants.LOGIN_KAKAO));
            }
        });

    }

    @Override
    public void logout(ILogoutCallback callback) {
        // callback.logout runs right after the logout request is issued, and the completion
        // handler does nothing.
        UserManagement.requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {

            }
        });
        callback.logout();
    }


    /**
     * 로그인 성공시 호출
     */
    @Override
    public void onSessionOpened() {
        // An opened session is not reported on its own; the profile request decides between
        // success and failure.
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {

                System.out.println(new Gson().toJson(errorResult));

                KaKaoLoginContext.this.callback.failed(new LoginError(LoginError.Code_AuthError, errorResult.getErrorMessage(), LoginTypeConstants.LOGIN_KAKAO));
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {

                System.out.println(new Gson().toJson(errorResult));

                KaKaoLoginContext.this.callback.failed(new LoginError(LoginError.Code_AuthError, errorResult.getErrorMessage(), LoginTypeConstants.LOGIN_KAKAO));
            }

            @Override
            public void onSuccess(UserProfile userProfile) {

                Logger.e(new Gson().toJson(userProfile));

                // The numeric user id becomes a string, so 12345 becomes "12345".
                String userID = String.valueOf(userProfile.getId());

                String nickname = userProfile.getNickname();

                // The nickname fills both name slots, and no token is passed.
                KaKaoLoginContext.this.callback.success(new UserResult(LoginTypeConstants.LOGIN_KAKAO, nickname, nickname, userID));
            }

            @Override
            public void onNotSignedUp() {

                KaKaoLoginContext.this.callback.failed(new LoginError(LoginError.Code_AuthError, "Not Signed Up!", LoginTypeConstants.LOGIN_KAKAO));
            }
        });
    }

    @Override
    public void onSessionOpenFailed(KakaoException e) {
        if (e != null) {

            System.out.println(new Gson().toJson(e));

            e.printStackTrace();

            // CANCELED_OPERATION is reported as a user cancel; every other error type is reported
            // as an exception carrying its message.
            switch (e.getErrorType()) {

                case CANCELED_OPERATION: {
                    callback.failed(new LoginError(LoginError.Code_UserCancel, "user canceled!", LoginTypeConstants.LOGIN_KAKAO));
                    break;
                }

                default: {
                    callback.failed(new LoginError(LoginError.Code_Exception, e.getMessage(), LoginTypeConstants.LOGIN_KAKAO));
                }
            }
        } else {
            // A null exception still produces a failure report.
            callback.failed(new LoginError(LoginError.Code_Exception, "unexpected exception", LoginTypeConstants.LOGIN_KAKAO));
        }
    }

}
