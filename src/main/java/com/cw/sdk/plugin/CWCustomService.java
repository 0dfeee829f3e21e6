/*
 * Keeps one lazily created instance that asks the plugin factory for the customer-service plugin
 * on init and initialises it. show passes straight through to that plugin, and it does nothing
 * before init has run or when the factory returned null.
 */
package com.cw.sdk.plugin;

import com.cw.sdk.ICustomService;
import com.cw.sdk.PluginFactory;

/**
 * Entry for the customer-service plugin listed in the plugin config.
 */
public class CWCustomService {

    private static CWCustomService instance;
    private ICustomService servicePlugin;

    private CWCustomService() {
    }

    public static CWCustomService getInstance() {
        if (instance == null) {
            instance = new CWCustomService();
        }
        return instance;
    }

    public void init() {
        servicePlugin = (ICustomService) PluginFactory.getInstance().initPlugin(ICustomService.PLUGIN_TYPE);
        if (servicePlugin != null) {
            servicePlugin.init();
        }
    }

    public void show() {
        if (servicePlugin != null) {
            servicePlugin.show();
        }
    }
}
