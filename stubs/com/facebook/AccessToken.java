// Stand-in for the Facebook SDK's AccessToken: the token string encodes the signed-in account.
package com.facebook;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class AccessToken {
    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final String token, userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static String tokenOf(String account) {
        return "EAA" + Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), B64);
    }

    /** The account a token was made for, or null for a token this stand-in did not issue. */
    public static String accountOf(String token) {
        if (token == null || !token.startsWith("EAA")) return null;
        try {
            return new String(Base64.decode(token.substring(3), B64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
