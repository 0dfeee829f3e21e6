/*
 * Supplies a do-nothing IUser, so a user plugin can subclass it and override only the operations
 * it actually provides.
 */
package com.cw.sdk;

import com.cw.sdk.plugin.CWUser;

/**
 * Base implementation of IUser in which every method does nothing.
 */
public class CWUserAdapter implements IUser {
    /**
     * Returning false for every name reports nothing as supported; a subclass overrides this
     * together with the methods it implements, so callers that check first skip the no-ops.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void init() {}

    @Override
    public void requestPermission(CWUser.RequestPermissionCallback callback) {}

    @Override
    public void submitExtraData(UserExtraData userExtraData) {}

    @Override
    public void login() {}

    @Override
    public void switchLogin() {}

    @Override
    public void loginCustom(String extraInfo) {}

    /**
     * false tells the caller no account center was shown.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void queryAntiAddiction() {}

    @Override
    public void realNameRegister() {}

    @Override
    public void logout() {}

    @Override
    public void exit() {}

    @Override
    public void showUserTerms() {}

    @Override
    public void showPrivacyPolicy() {}

    @Override
    public void showOperatPolicy() {}

    @Override
    public void postGiftCode(String giftCode) {}

    @Override
    public void showShareUI() {}
}
