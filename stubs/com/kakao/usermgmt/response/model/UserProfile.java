// Stand-in for the Kakao SDK's UserProfile.
package com.kakao.usermgmt.response.model;

/**
 * Keeps only id and nickname.
 */
public class UserProfile {
    private final long id;
    private final String nickname;

    public UserProfile(long id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
