package com.cw.sdk;

/**
 * Account kinds accepted by IAnalyticsPlus.setAccountType.
 */
public enum AccountType {
    /**
     * 注册
     */
    Register,
    /**
     * 游客
     */
    Guest,
    /**
     * 谷歌账号
     */
    GoogleAccount,
    /**
     * Facebook
     */
    FaceBook,
    /**
     * Line
     */
    Line,
    /**
     * Kakao
     */
    KaKao,

    GoogleGame
}
