/*
 * Stand-in for the Xiaomi game-center service (sign-in and payment), which is not part of this
 * project. Nobody signs in and nothing is paid: every answer comes after the call returns, on the
 * main thread, as the service's would.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";

    /** The answer to a login: the user is not signed in. */
    public static final int LOGIN_NOT_SIGNED_IN = -1;

    /** The answer to a payment: unpaid. */
    public static final int PAY_UNPAID = -1;

    private static MiCommplatform instance;

    private static int payAnswer = PAY_UNPAID;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean userAgreed = false;

    public interface OnInitProcessListener {
        /** The service's own splash has ended. */
        void onMiSplashEnd();
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** Only a test's own call sets another payment answer. */
    public static void setPayAnswerForTest(int answer) {
        payAnswer = answer;
    }

    public static void init(Application application, String appId, String appKey,
                            final OnInitProcessListener listener) {
        Log.d(TAG, "init appId=" + appId);
        // This stand-in has no splash of its own, so it ends at once.
        getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMiSplashEnd();
            }
        });
    }

    public void requestPermission(Activity activity) {
        Log.d(TAG, "requestPermission");
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        Log.d(TAG, "miLogin userAgreed=" + userAgreed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(LOGIN_NOT_SIGNED_IN, null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        Log.d(TAG, "miUniPay " + buyInfo);
        final int answer = payAnswer;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(answer);
            }
        });
    }
}
