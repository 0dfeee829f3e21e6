package com.cw.sdk.plugin;

import com.cw.sdk.PluginFactory;

/**
 * Entry for the download plugin listed in the plugin config (type 6).
 */
public class CWDownload {

    private static final int PLUGIN_TYPE = 6;
    private static CWDownload instance;
    private Object plugin;

    private CWDownload() {
    }

    public static CWDownload getInstance() {
        if (instance == null) {
            instance = new CWDownload();
        }
        return instance;
    }

    public void init() {
        plugin = PluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
    }
}
