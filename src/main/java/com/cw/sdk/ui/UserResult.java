/*
 * Value object built from a login type, two account names, an open ID and an optional access
 * token. The constructors leave version and applicationID null, and only their setters fill them
 * in afterwards.
 */
package com.cw.sdk.ui;

import java.io.Serializable;

/**
 * A finished sign-in, handed back to the game activity and sent to the server as JSON.
 */
public class UserResult implements Serializable {
    /**
     * The id is pinned so that Java serialization does not derive one from the class shape;
     * changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int loginType;
    private String openName;
    private String nickName;
    private String openID;
    private String access_token;
    private String version;
    private String applicationID;

    public UserResult(int loginType, String openName, String nickName, String openID) {
        // The four-argument form delegates here with a null access token.
        this(loginType, openName, nickName, openID, null);
    }

    public UserResult(int loginType, String openName, String nickName, String openID, String accessToken) {
        this.loginType = loginType;
        this.openName = openName;
        this.nickName = nickName;
        this.openID = openID;
        this.access_token = accessToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getOpenName() {
        return openName;
    }

    public String getOpenID() {
        return openID;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }
}
