// Stand-in for the AppsFlyer SDK's LinkGenerator: builds the OneLink invite URL from what was set.
package com.appsflyer.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkGenerator {
    public static final List<String> links = new CopyOnWriteArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    LinkGenerator(String packageName) {
        params.put("pid", "af_app_invites");
        params.put("af_siteid", packageName);
    }

    private LinkGenerator set(String key, String value) {
        params.put(key, value);
        return this;
    }

    public LinkGenerator setChannel(String channel) {
        return set("c", channel);
    }

    public LinkGenerator setReferrerImageURL(String url) {
        return set("af_referrer_image_url", url);
    }

    public LinkGenerator setReferrerName(String name) {
        return set("af_referrer_name", name);
    }

    public LinkGenerator setReferrerUID(String uid) {
        return set("af_referrer_uid", uid);
    }

    public LinkGenerator setReferrerCustomerId(String id) {
        return set("af_referrer_customer_id", id);
    }

    /**
     * The link is a long URL built locally from the set parameters, and the listener gets an error
     * when no OneLink id is set. The AppsFlyer SDK instead requests the link from AppsFlyer's
     * servers.
     */
    public void generateLink(Context context, final CreateOneLinkHttpTask.ResponseListener listener) {
        String id = AppsFlyerLib.oneLinkId, link = null;
        if (id != null && !id.isEmpty()) {
            StringBuilder sb = new StringBuilder("https://app.onelink.me/").append(id);
            char sep = '?';
            try {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    if (p.getValue() == null) continue;
                    sb.append(sep).append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            link = sb.toString();
            links.add(link);
        }
        Log.d("AppsFlyer", "generateLink " + link);
        final String result = link;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) listener.onResponse(result);
                else listener.onResponseError("no OneLink id set");
            }
        });
    }
}
