// Stand-in for the ELva chat help SDK: keeps and logs what it is given.
package com.ljoy.chatbot.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

public class ELvaChatServiceSdk {
    public static String appSecret, domain, appId, language, userName, userId, serverId;
    public static String lastCall;
    public static String[] lastArgs;
    public static HashMap<String, Object> lastConfig;

    private static void record(String call, HashMap<String, Object> config, String... args) {
        lastCall = call;
        lastArgs = args;
        lastConfig = config;
        Log.d("ELvaChat", call + " " + Arrays.toString(args) + (config == null ? "" : " " + config));
    }

    public static void init(Context context, String appSecret, String domain, String appId) {
        ELvaChatServiceSdk.appSecret = appSecret;
        ELvaChatServiceSdk.domain = domain;
        ELvaChatServiceSdk.appId = appId;
        record("init", null, appSecret, domain, appId);
    }

    public static void setSDKLanguage(String language) {
        ELvaChatServiceSdk.language = language;
        record("setSDKLanguage", null, language);
    }

    public static void setUserName(String userName) {
        ELvaChatServiceSdk.userName = userName;
        record("setUserName", null, userName);
    }

    public static void setUserId(String userId) {
        ELvaChatServiceSdk.userId = userId;
        record("setUserId", null, userId);
    }

    public static void setServerId(String serverId) {
        ELvaChatServiceSdk.serverId = serverId;
        record("setServerId", null, serverId);
    }

    /**
     * Shows nothing, unlike the ELva SDK, which opens its FAQ screen; this method and
     * showElvaChatService only record and log the call.
     */
    public static void showFAQList(HashMap<String, Object> config) {
        record("showFAQList", config);
    }

    public static void showElvaChatService(String npcName, String userName, String userId, String userPic, String serverId,
                                           String showConversationFlag, HashMap<String, Object> config) {
        record("showElvaChatService", config, npcName, userName, userId, userPic, serverId, showConversationFlag);
    }
}
