package com.cw.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value settings: the developer config from assets, then the server's Configs answer.
 */
public class SDKParams {

    private Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = new HashMap<String, String>(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        return Integer.parseInt(configs.get(key).trim());
    }
}
