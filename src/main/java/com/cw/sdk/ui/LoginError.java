/*
 * Holds the error code, message and login type of a sign-in that ended without a user. All three
 * are set once in the constructor, and the string constants give ready codes for a user cancel, an
 * auth error and an exception.
 */
package com.cw.sdk.ui;

/**
 * Why a sign-in ended without a user.
 */
public class LoginError {
    public static final String Code_UserCancel = "user_cancel";
    public static final String Code_AuthError = "auth_error";
    public static final String Code_Exception = "exception";

    private String errorCode;
    private String message;
    private int loginType;

    public LoginError(String errorCode, String message, int loginType) {
        this.errorCode = errorCode;
        this.message = message;
        this.loginType = loginType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getLoginType() {
        return loginType;
    }
}
