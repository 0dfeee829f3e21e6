/*
 * Gives every IActivityCallback method an empty body. A subclass then overrides only the
 * lifecycle, result and permission events it handles and inherits no-ops for the rest.
 */
package com.cw.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback with empty bodies.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    /**
     * Nothing is forwarded from here, so a subclass that needs activity results or permission
     * answers must override these methods itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate() {}

    @Override
    public void onStart() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onNewIntent(Intent newIntent) {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onRestart() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
}
