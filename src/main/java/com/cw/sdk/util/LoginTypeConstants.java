/*
 * Maps integer login type codes to the names of the classes that implement each login, kept in a
 * SparseArray keyed by those codes.
 */
package com.cw.sdk.util;

import android.util.SparseArray;

public final class LoginTypeConstants {
    /**
     * Google登入类型
     */
    public final static int LOGIN_GOOGLE = 1;

    /**
     * Facebook登入类型
     */
    public final static int LOGIN_FACEBOOK = 3;

    /**
     * 韩国Kakao登入类型
     */
    public final static int LOGIN_KAKAO = 4;

    /**
     * Naver登入类型
     */
    public static final int LOGIN_NAVER = 5;

    /**
     * LOGIN_GUEST has no entry in loginTypeClasses, so looking it up there returns null.
     */
    public final static int LOGIN_GUEST = 9;

    /**
     * 用所有登入类型的常量集合来获得对应的Login实现类路径.
     */
    public static SparseArray<String> loginTypeClasses = new SparseArray<String>() {
        {
            // Values are fully qualified class names kept as strings, so no class is loaded here.
            put(LOGIN_GOOGLE, "com.cw.sdk.user.impl.GoogleGameLoginContext");
            put(LOGIN_FACEBOOK, "com.cw.sdk.user.impl.FaceBookLoginContext");
            put(LOGIN_KAKAO, "com.cw.sdk.user.impl.KaKaoLoginContext");
            put(LOGIN_NAVER, "com.cw.sdk.user.impl.NaverLoginContext");
        }
    };
}
