/*
 * An Application subclass that wires process-level setup into CWSDK. attachBaseContext runs before
 * onCreate: it enables multidex, initialises logging and forwards to CWSDK. onCreate installs a
 * default uncaught-exception handler, then notifies CWSDK. Configuration changes and termination
 * are passed on too, and logging is torn down last.
 */
package com.cw.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.cw.sdk.log.Log;

public class CWApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // The handler is installed before onAppCreate, so exceptions thrown during SDK start-up
        // reach it.
        Thread.setDefaultUncaughtExceptionHandler( new MyUncaughtExceptionHandler());

        CWSDK.getInstance().onAppCreate(this);

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /**
         * support 65535+
         */

        MultiDex.install(this);

        /**
         * for printing the log
         */
        Log.init(base);

        CWSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CWSDK.getInstance().onTerminate();

        Log.destroy();
    }
}
