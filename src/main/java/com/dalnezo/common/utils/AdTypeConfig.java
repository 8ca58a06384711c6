/*
 * Reads two integer ad-type switches from the application's manifest meta-data and keeps them in a
 * process-wide singleton for the getters. Both stay 0 until init runs, and also when the package
 * lookup fails. A manifest with no meta-data at all reads as an empty bundle, so both keys then
 * fall back to 0.
 */
package com.dalnezo.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ad types set in the manifest's application meta-data "ad_type" and "quit_ad_type"; a missing
 * value counts as 0.
 */
public final class AdTypeConfig {
    private static final String TAG = "AdTypeConfig";

    private static AdTypeConfig instance;

    private int adType = 0;

    private int quitAdType = 0;

    public static synchronized AdTypeConfig getInstance() {
        if (instance == null) {
            instance = new AdTypeConfig();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the empty Bundle keeps the
            // two getInt calls from throwing and makes them return their defaults.
            Bundle metaData = info.metaData != null ? info.metaData : new Bundle();
            adType = metaData.getInt("ad_type", 0);
            quitAdType = metaData.getInt("quit_ad_type", 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        LogUtil.d(TAG, "adType=" + adType + ", quitAdType=" + quitAdType);
    }

    public int getAdType() {
        return adType;
    }

    public int getQuitAdType() {
        return quitAdType;
    }
}
