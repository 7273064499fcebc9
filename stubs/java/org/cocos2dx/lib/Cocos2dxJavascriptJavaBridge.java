// Stand-in for the Cocos2d-x engine's script bridge; no JavaScript engine runs here.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    /** Writes the script to the log, so a run shows which game callback was reached. */
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString: " + script);
    }
}
