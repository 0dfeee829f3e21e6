// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: no GL thread, GL work runs on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
