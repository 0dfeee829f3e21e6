/*
 * Singleton holding the analytics-plus plugin: init creates the class listed for type 7 and casts
 * it to IAnalyticsPlus, leaving null when none is listed.
 */
package com.cw.sdk.plugin;

import com.cw.sdk.IAnalyticsPlus;
import com.cw.sdk.PluginFactory;

/**
 * Entry for the analytics-plus plugin listed in the plugin config.
 */
public class CWAnalyticsPlus {

    private static CWAnalyticsPlus instance;
    private IAnalyticsPlus analyticsPlugin;

    private CWAnalyticsPlus() {
    }

    public static CWAnalyticsPlus getInstance() {
        if (instance == null) {
            instance = new CWAnalyticsPlus();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = (IAnalyticsPlus) PluginFactory.getInstance().initPlugin(IAnalyticsPlus.PLUGIN_TYPE);
    }
}
