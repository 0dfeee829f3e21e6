/*
 * Keeps one lazily created instance whose init loads the user plugin from the factory, falls back
 * to SimpleDefaultUser when the factory returns null, and then initialises whichever it got.
 * login, switchLogin, showAccountCenter and logout each first ask the plugin, by method name,
 * whether it supports that call, and otherwise return without effect.
 */
package com.cw.sdk.plugin;

import com.cw.sdk.IUser;
import com.cw.sdk.PluginFactory;
import com.cw.sdk.impl.SimpleDefaultUser;

/**
 * Entry for the user plugin listed in the plugin config. A call reaches the plugin only when it
 * supports that method.
 */
public class CWUser {

    public interface RequestPermissionCallback {
        void onSuc();
        void onFailed();
    }

    private static CWUser instance;
    private IUser userPlugin;

    private CWUser() {
    }

    public static CWUser getInstance() {
        if (instance == null) {
            instance = new CWUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        if (userPlugin == null) {
            userPlugin = new SimpleDefaultUser();
        }
        userPlugin.init();
    }

    /**
     * This is false before init, because userPlugin stays null until init runs.
     */
    private boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (isSupport("login")) {
            userPlugin.login();
        }
    }

    public void switchLogin() {
        if (isSupport("switchLogin")) {
            userPlugin.switchLogin();
        }
    }

    public boolean showAccountCenter() {
        // The && short-circuits, so false comes back without calling the plugin when it lacks
        // support, and the plugin's own answer only when it has it.
        return isSupport("showAccountCenter") && userPlugin.showAccountCenter();
    }

    public void logout() {
        if (isSupport("logout")) {
            userPlugin.logout();
        }
    }
}
