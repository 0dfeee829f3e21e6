/*
 * Callback that ILoginContext.logout receives, with one method that takes no arguments.
 */
package com.cw.sdk.user;

public interface ILogoutCallback {
    void logout();
}
