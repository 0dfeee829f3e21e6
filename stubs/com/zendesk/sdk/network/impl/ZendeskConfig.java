// Stand-in for the Zendesk SDK's ZendeskConfig: keeps and logs the settings and the identity.
package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.util.Log;

import com.zendesk.sdk.model.access.Identity;

public enum ZendeskConfig {
    INSTANCE;

    public static String url, appId, clientId;
    public static Identity identity;

    /**
     * Makes no network call, unlike the Zendesk SDK's init, which fetches settings.
     */
    public void init(Context context, String url, String appId, String clientId) {
        ZendeskConfig.url = url;
        ZendeskConfig.appId = appId;
        ZendeskConfig.clientId = clientId;
        Log.d("Zendesk", "init " + url + " " + appId + " " + clientId);
    }

    public void setIdentity(Identity identity) {
        ZendeskConfig.identity = identity;
        Log.d("Zendesk", "setIdentity " + identity);
    }
}
