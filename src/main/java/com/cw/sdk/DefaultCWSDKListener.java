/*
 * Lets a game register an ICWSDKListener and override only the events it cares about. Every
 * callback here, both onSwitchAccount overloads included, is ignored.
 */
package com.cw.sdk;

import com.cw.sdk.verify.UToken;

/**
 * ICWSDKListener with empty bodies, so a listener overrides only the events it needs.
 */
public class DefaultCWSDKListener implements ICWSDKListener {
    @Override
    public void onResult(int code, String msg) {}

    @Override
    public void onInitResult(InitResult result) {}

    @Override
    public void onLoginResult(String result) {}

    @Override
    public void onSwitchAccount() {}

    @Override
    public void onSwitchAccount(String result) {}

    @Override
    public void onLogout() {}

    @Override
    public void onAuthResult(UToken authResult) {}

    @Override
    public void onAddedToCart(PayParams params) {}

    /**
     * A payment result reaching this default is dropped, so a listener that must react to
     * purchases overrides this method.
     */
    @Override
    public void onPayResult(PayResult result) {}

    @Override
    public void onInvite() {}

    @Override
    public void onUpdateRole(RoleExtraData roleData) {}
}
