/*
 * Declares the account-plugin contract: setup, permission requests, login variants, account and
 * policy screens, anti-addiction and real-name checks, gift codes, sharing, logout and exit.
 * PLUGIN_TYPE 1 identifies this plugin kind.
 */
package com.cw.sdk;

import com.cw.sdk.plugin.CWUser;

public interface IUser extends IPlugin {
    int PLUGIN_TYPE = 1;
    void init();
    void requestPermission(CWUser.RequestPermissionCallback callback);
    void submitExtraData(UserExtraData userExtraData);
    void login();
    void switchLogin();
    /**
     * custom login with extra info
     * @param extraInfo
     */
    void loginCustom(String extraInfo);
    boolean showAccountCenter();
    void queryAntiAddiction();
    void realNameRegister();
    void logout();
    void exit();
    void showUserTerms();
    void showPrivacyPolicy();
    void showOperatPolicy();
    void postGiftCode(String giftCode);    
    void showShareUI();
}
