/*
 * Events a game listener receives: init, login, account switch, logout, auth token, cart, payment
 * result, invite and role update.
 */
package com.cw.sdk;

import com.cw.sdk.verify.UToken;

public interface ICWSDKListener {
    void onResult(int code, String msg);
    void onInitResult(InitResult result);
    void onLoginResult(String result);
    void onSwitchAccount();
    void onSwitchAccount(String result);
    void onLogout();
    void onAuthResult(UToken authResult);
    void onAddedToCart(PayParams params);
    void onPayResult(PayResult result);
    void onInvite();
    void onUpdateRole(RoleExtraData roleData);
}
