/*
 * Stand-in for the Xiaomi ad service, which is not part of this project: its start, and what all
 * of its ad kinds share. Every load answers after it returns, on the main thread, with one ad made
 * for its placement, or with an MMAdError once a test has turned the fill off.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MMAdSdk {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean fill = true;

    /** Starts the service; it always starts. */
    public static boolean init(Context context, String appId, String appName) {
        Log.d("MMAdSdk", "init appId=" + appId + ", appName=" + appName);
        return true;
    }

    /** Only a test's own call turns the fill off. */
    public static void setFillForTest(boolean hasFill) {
        fill = hasFill;
    }

    /** Runs the answer to a load on the main thread: loaded when there is fill, else failed. */
    public static void answer(final String placementId, final Runnable loaded, final ErrorAnswer failed) {
        Log.d("MMAdSdk", "load " + placementId);
        final boolean hasFill = fill;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasFill) {
                    loaded.run();
                } else {
                    failed.onError(new MMAdError(MMAdError.NO_FILL, "no ad for " + placementId));
                }
            }
        });
    }

    public static void post(Runnable event) {
        mainHandler.post(event);
    }

    public interface ErrorAnswer {
        void onError(MMAdError error);
    }
}
