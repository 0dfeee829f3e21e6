package com.cw.sdk.plugin;

import com.cw.sdk.PluginFactory;

/**
 * Entry for the share plugin listed in the plugin config (type 4).
 */
public class CWShare {

    private static final int PLUGIN_TYPE = 4;
    private static CWShare instance;
    private Object plugin;

    private CWShare() {
    }

    public static CWShare getInstance() {
        if (instance == null) {
            instance = new CWShare();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }
}
