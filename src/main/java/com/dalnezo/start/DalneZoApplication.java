/*
 * Sets up the process at startup: MultiDex, debug logging, Umeng analytics, ad type settings,
 * preferences and AdManager. It also tries to suppress the hidden-API warning through reflection.
 * It registers itself as the SplashEndListener, and its onMiSplashEnd sets the static splashEnded
 * flag that the splash activity polls before it loads its ad.
 */
package com.dalnezo.start;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalnezo.common.utils.AdTypeConfig;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.common.utils.PreferenceUtil;
import com.dalnezo.sdk.core.SplashEndListener;
import com.dalnezo.sdk.core.AdManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DalneZoApplication extends Application implements SplashEndListener {
    private static final String TAG = "DalneZoApplication";

    private static DalneZoApplication instance;

    /**
     * Starts false and is only ever set to true, by onMiSplashEnd.
     */
    public static boolean splashEnded = false;

    public static DalneZoApplication getInstance() {
        return instance;
    }

    private void initUmeng() {
        UMConfigure.setLogEnabled(LogUtil.isDebug);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    @Override
    public void onMiSplashEnd() {
        LogUtil.debug(TAG, "onMiSplashEnd callback");
        splashEnded = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any class from a
        // secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;
        //设置日志开启
        LogUtil.isDebug = true;
        initUmeng();

        AdTypeConfig.getInstance().init(this);
        PreferenceUtil.getInstance().init(this);

        // The last argument is this object in its SplashEndListener role, so it is the receiver of
        // onMiSplashEnd.
        AdManager.getInstance().init(this, "2882303761520000271", "5292000038271", this);
        AdManager.getInstance().setAppInfo(this, "2882303761520000271", getString(R.string.app_name));

        disableHiddenApiWarning();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The two reflection steps sit in separate try blocks, so a failure in the first still lets
     * the second run; failures are only logged. The second step gets the current ActivityThread
     * and sets its mHiddenApiWarningShown field to true.
     */
    private void disableHiddenApiWarning() {
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage());
        }
    }
}
