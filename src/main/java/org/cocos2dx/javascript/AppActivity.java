/*
 * Game activity that keeps itself in a static field and starts the SDK and the channel layer in
 * onCreate. It relays each lifecycle, result, intent, configuration, back and permission callback
 * to the CWSDK singleton.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cw.sdk.CWSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the SDK and hands every activity event to it.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the SDK calls below, so anything that reads this static during them sees
        // this activity.
        appContext = this;
        // The order is SDK init with the activity, then channel setup, then the SDK's own onCreate
        // hook.
        CWSDK.getInstance().init(this);
        ChannelSdk.channelInit();
        CWSDK.getInstance().onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result comes here after the superclass has handled it, so results from screens the
        // SDK started still reach the SDK.
        CWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which would finish the activity, is
        // skipped and only the SDK decides what back does.
        CWSDK.getInstance().onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CWSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CWSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CWSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CWSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CWSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CWSDK.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CWSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CWSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
