/*
 * Copies six share strings out of the data object of the server's JSON. The fields are
 * package-private, so ShareDialog reads likeUrl and shareUrl directly.
 */
package com.cw.sdk.view.share;

import org.json.JSONObject;

/**
 * Share info from the server answer {"state":1,"data":{...}}.
 */
public class ShareData {
    String likeUrl;
    String shareUrl;
    String shareKkTitle;
    String shareKkDesc;
    String shareKkImg;
    String shareKkLink;

    public ShareData(JSONObject json) {
        // optString gives "" for a missing key, so absent entries become empty strings rather than
        // null.
        JSONObject data = json.optJSONObject("data");
        likeUrl = data.optString("likeUrl");
        shareUrl = data.optString("shareUrl");
        shareKkTitle = data.optString("shareKkTitle");
        shareKkDesc = data.optString("shareKkDesc");
        shareKkImg = data.optString("shareKkImg");
        shareKkLink = data.optString("shareKkLink");
    }

    public String getShareKkTitle() {
        return shareKkTitle;
    }

    public String getShareKkDesc() {
        return shareKkDesc;
    }

    public String getShareKkImg() {
        return shareKkImg;
    }

    public String getShareKkLink() {
        return shareKkLink;
    }
}
