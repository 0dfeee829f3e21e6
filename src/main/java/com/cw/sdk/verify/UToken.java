/*
 * Holds the server's verification answer. The no-argument constructor marks a refused login with
 * suc false, and the five-argument one marks success and fills every field.
 */
package com.cw.sdk.verify;

/**
 * The server's answer to a login verification.
 */
public class UToken {
    private boolean suc;
    private int userID;
    private String sdkUserID;
    private String sdkUsername;
    private String token;
    private String extension;

    /**
     * On this path userID stays 0 and every string stays null, so callers must check isSuc before
     * reading the other fields.
     */
    public UToken() {
        this.suc = false;
    }

    public UToken(int userID, String sdkUserID, String sdkUsername, String token, String extension) {
        this.suc = true;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }
}
