package com.cw.sdk;

/**
 * Contract for pay plugins. PLUGIN_TYPE is 2 for this plugin kind.
 */
public interface IPay {
    int PLUGIN_TYPE = 2;
    void init(SDKParams params);
    void pay(PayParams params);
}
