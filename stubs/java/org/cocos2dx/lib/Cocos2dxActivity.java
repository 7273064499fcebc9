// Stand-in for the Cocos2d-x engine's activity; the engine is not rebuilt here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** No GL thread here: the task runs on the main thread. */
    public void runOnGLThread(Runnable task) {
        runOnUiThread(task);
    }
}
