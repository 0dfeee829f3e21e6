package com.cw.sdk.user;

import android.app.Activity;

/**
 * One login type: its button art, its name, and how to sign in and out.
 */
public interface ILoginContext {
    int getNormalBgRes();
    int getPressBgRes();
    int getSelectBgRes();
    int getLoginType();
    String getName();
    void login(ILoginCallback callback, Activity activity, Object... obj);
    void logout(ILogoutCallback callback);
}
