package com.cw.sdk;

/**
 * Contract for customer-service plugins. PLUGIN_TYPE is 8 for this plugin kind.
 */
public interface ICustomService {
    int PLUGIN_TYPE = 8;
    void init();
    void show();
}
