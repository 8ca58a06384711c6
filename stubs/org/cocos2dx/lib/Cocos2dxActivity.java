/*
 * Stand-in for the Cocos2d-x engine's activity: the engine is not part of this project. There is no
 * GL thread here, so a task for it runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable task) {
        // On the UI thread this runs the task at once; the engine queues it for the GL thread.
        runOnUiThread(task);
    }
}
