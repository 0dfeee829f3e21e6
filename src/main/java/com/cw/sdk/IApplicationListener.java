package com.cw.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy named in the CW_APPLICATION_PROXY_NAME meta-data.
 */
public interface IApplicationListener {
    void onProxyCreate();
    void onProxyAttachBaseContext(Context base);
    void onProxyConfigurationChanged(Configuration config);
    void onTerminate();
}
