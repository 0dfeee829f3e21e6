package com.cw.sdk.plugin;

import com.cw.sdk.PluginFactory;

/**
 * Entry for the push plugin listed in the plugin config (type 3).
 */
public class CWPush {

    private static final int PLUGIN_TYPE = 3;
    private static CWPush instance;
    private Object plugin;

    private CWPush() {
    }

    public static CWPush getInstance() {
        if (instance == null) {
            instance = new CWPush();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }
}
