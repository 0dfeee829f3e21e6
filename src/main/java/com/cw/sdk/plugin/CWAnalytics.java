/*
 * Lazily created facade over the analytics plugin. init asks PluginFactory for type 5 and casts
 * the result; each forwarding method does nothing while no plugin is configured.
 */
package com.cw.sdk.plugin;

import com.cw.sdk.IAnalytics;
import com.cw.sdk.PluginFactory;

/**
 * Entry for the analytics plugin listed in the plugin config.
 */
public class CWAnalytics {

    private static CWAnalytics instance;
    private IAnalytics analyticsPlugin;

    private CWAnalytics() {
    }

    public static CWAnalytics getInstance() {
        if (instance == null) {
            instance = new CWAnalytics();
        }
        return instance;
    }

    public void init() {
        // The cast throws ClassCastException if the listed class does not implement IAnalytics; a
        // null result passes and leaves the plugin unset.
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
    }

    public void levelup(int level) {
        if (analyticsPlugin != null) {
            analyticsPlugin.levelup(level);
        }
    }

    public void completeTutorial() {
        if (analyticsPlugin != null) {
            analyticsPlugin.completeTutorial();
        }
    }
}
