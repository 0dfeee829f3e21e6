/*
 * Holds key names for entries in the SDK parameter set, plus get, which reads one of those entries
 * from the CWSDK singleton.
 */
package com.cw.sdk.util;

import com.cw.sdk.CWSDK;

public final class SDKConfig {

    /**
     * Goes through CWSDK.getInstance() on every call, so the SDK params must already be loaded
     * before any key is read.
     */
    public static String get(final String param) {
        return CWSDK.getInstance().getSDKParams().getString(param);
    }

    /** 请求绑定账号接口的KEY */
    public static final String bindUrl = "bind_account_url";

    /** 分享上报接口的KEY */
    public static final String sharePostUrl = "share_post_url";

    /** 邀请上报接口的KEY */
    public static final String invitePostUrl = "invite_post_url";

    /** 点赞上报接口的KEY */
    public static final String likePostUrl = "like_post_url";

    /**
     * The keys below have no doc comment but are used the same way, for example
     * get(naverClientId).
     */
    public static final String getLoginTypeUrl = "get_login_type_url";

    public static final String getSharedInfoUrl = "get_share_info_url";

    public static final String getFirstNoticeUrl = "get_first_notice_url";

    public static final String getSecondNoticeUrl = "get_second_notice_url";

    public static final String naverClientId = "naver_client_id";

    public static final String naverClientSecret = "naver_client_secret";

    public static final String naverClientName = "naver_client_name";
}
