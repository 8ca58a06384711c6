package com.dalnezo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences; init must run before the first get or put.
 */
public final class PreferenceUtil {

    private static PreferenceUtil instance;

    private SharedPreferences prefs;

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        // Every stored value lives in the file "ymtx_config". Renaming the file loses what was
        // already stored.
        prefs = context.getSharedPreferences("ymtx_config", Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key was never stored.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        // apply writes to disk in the background. A get right after it already sees the new value.
        prefs.edit().putLong(key, value).apply();
    }
}
