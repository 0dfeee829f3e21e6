/*
 * Reads two asset property files. plugin_config maps a numeric plugin type to a class name, and
 * developer_config becomes the SDKParams. loadPluginInfo must run before initPlugin, which
 * otherwise finds no class and returns null. initPlugin creates the named class by reflection, and
 * wrappers such as CWAnalytics cast the result to their interface. A missing asset, absent
 * meta-data or failed reflection is logged and yields an empty map, an empty Bundle or null.
 */
package com.cw.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import com.cw.sdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the developer config and the plugin list from assets, and creates a plugin by its type.
 */
public class PluginFactory {

    private static final String DEVELOPER_CONFIG = "developer_config.properties";
    private static final String PLUGIN_CONFIG = "plugin_config.properties";

    private static PluginFactory instance;
    /**
     * Keyed by PLUGIN_TYPE values, e.g. 5 for analytics and 7 for analytics-plus.
     */
    private SparseArray<String> supportedPlugins = new SparseArray<String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Map<String, String> plugins = loadProperties(context, PLUGIN_CONFIG);
        for (Map.Entry<String, String> entry : plugins.entrySet()) {
            supportedPlugins.put(Integer.parseInt(entry.getKey()), entry.getValue());
        }
    }

    public SDKParams getSDKParams(Context context) {
        // Builds a new SDKParams on each call, so the asset is read again every time.
        return new SDKParams(loadProperties(context, DEVELOPER_CONFIG));
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty Bundle instead of null lets callers read keys directly when the app declares no
        // meta-data.
        return new Bundle();
    }

    /**
     * Creates the plugin listed for the type: through its (Activity) constructor, or its static
     * getInstance() when it has none. Null when no plugin is listed or it cannot be created.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.d("CWSDK", "no plugin for type " + type);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(name);
            try {
                // The constructor receives CWSDK's current context as its Activity, so the SDK has
                // to hold one before any plugin is created.
                return clazz.getDeclaredConstructor(android.app.Activity.class).newInstance(CWSDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                // Fallback for singleton plugins: a public static no-argument getInstance, invoked
                // with a null receiver.
                return clazz.getMethod("getInstance").invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Map<String, String> loadProperties(Context context, String file) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Properties.load reads ISO-8859-1 text, so other characters need unicode escapes in
            // the asset file.
            InputStream in = context.getAssets().open(file);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            // Written through the SDK Log, so it appears only after Log.init has run.
            Log.e("CWSDK", "load " + file + " failed: " + e);
        }
        return map;
    }
}
