/*
 * Keeps one lazily created instance whose init asks the plugin factory for the pay plugin and
 * initialises it with the SDK's params. pay hands its params to that plugin, and it silently does
 * nothing before init or when the factory returned null.
 */
package com.cw.sdk.plugin;

import com.cw.sdk.CWSDK;
import com.cw.sdk.IPay;
import com.cw.sdk.PayParams;
import com.cw.sdk.PluginFactory;

/**
 * Entry for the pay plugin listed in the plugin config.
 */
public class CWPay {

    private static CWPay instance;
    private IPay payPlugin;

    private CWPay() {
    }

    public static CWPay getInstance() {
        if (instance == null) {
            instance = new CWPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        if (payPlugin != null) {
            payPlugin.init(CWSDK.getInstance().getSDKParams());
        }
    }

    public void pay(PayParams params) {
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }
}
