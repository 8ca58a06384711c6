/*
 * Stand-in for the Cocos2d-x engine's script bridge: there is no script engine here, so a script
 * the game would run is written to the log under this class's name.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
        return 0;
    }
}
