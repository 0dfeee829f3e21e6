/*
 * Reports a sign-in's outcome: success with a UserResult, or failure with a LoginError.
 */
package com.cw.sdk.user;

import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;

public interface ILoginCallback {
    void success(UserResult result);
    void failed(LoginError error);
}
