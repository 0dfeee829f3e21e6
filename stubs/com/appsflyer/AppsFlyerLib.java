// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps the settings, delivers organic conversion data once per process, records events.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static String devKey, oneLinkId;
    public static boolean debugLog;
    public static AppsFlyerConversionListener listener;
    /** The conversion data handed to the listener (the SDK adds to it). */
    public static Map<String, String> conversionData;
    private static AppsFlyerLib instance;

    public static AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        listener = conversionListener;
        Log.d("AppsFlyer", "init " + key);
        return this;
    }

    public void setAppInviteOneLink(String id) {
        oneLinkId = id;
    }

    public void setDebugLog(boolean on) {
        debugLog = on;
    }

    public void startTracking(Application app, String key) {
        devKey = key;
        Log.d("AppsFlyer", "startTracking " + key);
        // Conversion data is built locally as an organic install and delivered at most once per
        // process. The AppsFlyer SDK instead fetches it from AppsFlyer's servers and can report
        // non-organic installs.
        if (conversionData != null || listener == null) return;
        final Map<String, String> data = new HashMap<>();
        long installed = System.currentTimeMillis();
        try {
            long first = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            if (first > 0) installed = first;
        } catch (Exception ignored) {
        }
        data.put("af_status", "Organic");
        data.put("af_message", "organic install");
        data.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(installed)));
        data.put("af_dev_key", key);
        data.put("app_id", app.getPackageName());
        conversionData = data;
        final AppsFlyerConversionListener conversionListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                conversionListener.onInstallConversionDataLoaded(data);
            }
        });
    }

    /**
     * Events are only stored and logged here, whereas the SDK sends them to AppsFlyer.
     */
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values));
        Log.d("AppsFlyer", "trackEvent " + name + " " + values);
    }
}
