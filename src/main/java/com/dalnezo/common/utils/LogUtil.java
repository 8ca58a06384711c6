package com.dalnezo.common.utils;

import android.util.Log;

/**
 * Log switch for the whole app; nothing is written unless isDebug is on.
 */
public final class LogUtil {

    /**
     * Static and writable, so the app can turn logging on at start. Every call reads it.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * debug and error only forward to d and e.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
