/*
 * Connects a Cocos2d-x game's script layer to the ad, payment and analytics SDKs. Script code
 * calls the static methods, which use the static state set up in onCreate: the activity, the
 * vibrator, the AdInitParam and the native ad position-ID lists. Results go back to the script by
 * evaluating ymsdk calls on the GL thread. onCreate must run before any static method that uses
 * mActivity or initParam. Ads go through AdManager: the ad type comes from AdTypeConfig,
 * close-time cooldowns live in PreferenceUtil, rotation counters live in static fields, and closed
 * or failed ads start a reload.
 */
package com.dalnezo.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.dalnezo.common.utils.AdTypeConfig;
import com.dalnezo.common.utils.DisplayUtil;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.common.utils.PreferenceUtil;
import com.dalnezo.common.utils.protocol.PrivacyPolicyActivity;
import com.dalnezo.sdk.core.AdInitParam;
import com.dalnezo.sdk.core.AdManager;
import com.dalnezo.sdk.ads.BannerAdListener;
import com.dalnezo.sdk.ads.FullScreenAdListener;
import com.dalnezo.sdk.ads.InitListener;
import com.dalnezo.sdk.ads.InterstitialAdListener;
import com.dalnezo.sdk.ads.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkActivity extends Cocos2dxActivity {
    private static final String TAG = "SdkActivity";

    /**
     * Set in onCreate and used by every static method that shows UI, starts an activity or posts
     * to the GL thread; calls made before onCreate would dereference null.
     */
    private static SdkActivity mActivity;
    private static Vibrator myVibrator;

    /**
     * Built once in onCreate and passed to every AdManager show and load call, so all ad formats
     * share one set of IDs and layout settings.
     */
    private static AdInitParam initParam;
    private static List<String> nativeBannerAdPosIds;
    private static List<String> nativeInterstitialAdPosIds;

    private static int gameCollectionId = 1;

    /**
     * Product codes indexed by goodsId minus one, so goodsId 1 selects the first entry and 4 the
     * last.
     */
    private static String[] mPayCode = {"yysc01", "yysc02", "yysc03", "yysc04"};
    /**
     * Holds the goodsId of the most recent pay call, which also picks the product code.
     */
    private static int mPayId = 1;

    /**
     * Reset to false at the start of each rewarded video and set true by onVideoComplete or
     * onReward; onSendReward reports whatever value it holds when its timer fires.
     */
    private static boolean isSendRewarded = false;
    private static int rewardVideoAdShowIndex = 0;
    /**
     * Counts calls to showInterstitialAd while the ad type is 0; an ad is shown only when this is
     * a multiple of 4.
     */
    private static int interstitialDivideConut = 0;
    /**
     * Counts interstitials actually shown while the ad type is 0; starting at 1 means the first
     * full-screen video comes on the fourth shown ad rather than the first.
     */
    private static int fullScreenDivideConut = 1;

    public static boolean buydnuGlobalData() {
        return false;
    }

    public static void closeBannerAd() {
        LogUtil.d(TAG, "关闭Banner");
        AdManager.getInstance().closeBannerAd(mActivity);
    }

    public static void closeFloatIconAd() {
    }

    public static int getLogoIndex() {
        return 2;
    }

    public static int getRewardType() {
        return 0;
    }

    /**
     * Builds a fixed JSON string of scene settings for the script. If a put throws JSONException,
     * the error is logged and the keys added so far are still returned.
     */
    public static String getSDKConf() {
        JSONObject confJson = new JSONObject();
        try {
            confJson.put("scene_interstitial_show", false);
            confJson.put("scene_interstitial_stay_time", 180);
            confJson.put("scene_interstitial_task_show_time", 30);
            confJson.put("scene_interstitial_delay_show_time", 500);
            confJson.put("scene_banner_refresh_interval_time", 0);
            confJson.put("scene_float_icon_delay_show_time", 0);
            confJson.put("scene_float_icon_refresh_interval_time", 0);

        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }

        return confJson.toString();
    }

    public static String getVersionName() {
        return "";
    }

    /**
     * Only stores and logs the ID; nothing else shown in this class reads gameCollectionId.
     */
    public static void initCollection(int collectionId) {
        gameCollectionId = collectionId;
        LogUtil.d(TAG, "合集collectionId=" + gameCollectionId);
    }

    /**
     * The splash queries here return the fixed string "default", and the boolean queries below
     * return constants, so script-side features are switched on or off here.
     */
    public static String isChangeSplashLogo() {
        return "default";
    }

    public static String isChangeSplashTexture() {
        return "default";
    }

    public static boolean isEasyMode() {
        return false;
    }

    public static boolean isOpenAdCheckbox() {
        return true;
    }

    public static boolean isOpenCollection() {
        return false;
    }

    public static boolean isOpenGiftCode() {
        return false;
    }//是否开放兑换礼包码入口界面

    public static boolean isOpenHero() {
        return false;
    }

    public static boolean isOpenShare() {
        return false;
    }

    public static boolean isShowAdButton() {
        return true;
    }

    public static boolean isShowDeathFx() {
        return true;
    }

    public static boolean isShowFeedback() {
        return false;
    }

    public static boolean isShowISBN() {
        return false;
    }

    public static boolean isShowLogin() {
        return false;
    }

    public static boolean isShowMoreGame() {
        return false;
    }

    public static boolean isShowPrivacyPolicy() {
        return false;
    }

    public static boolean isShowShopButton() {
        return false;
    }

    public static boolean isShowTrailing() {
        return false;
    }

    /**
     * Shows a toast first, then tells the script the code failed. The bridge call is wrapped
     * because evalString can throw, and any exception is discarded.
     */
    protected static void onCheckGiftCodeFailed() {
        // 兑换码失败
        showToast("兑换码无效");

        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("ymsdk._onCheckGiftCode(false);");
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Mirrors onCheckGiftCodeFailed, but passes true to the script callback.
     */
    protected static void onCheckGiftCodeSuccess() {
        // 兑换码成功
        showToast("兑换成功");

        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("ymsdk._onCheckGiftCode(true);");
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Shows the banner once, 35 seconds after the call, on the Timer's background thread; the task
     * cancels itself after that single run.
     */
    private static void onRefreshBanner() {// 定时刷新banner广告
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                showBannerAd();
                cancel();
            }
        }, 35 * 1000);
    }

    /**
     * Reports isSendRewarded to the script as ymsdk.onVideoComplete(true or false). It is posted
     * to the GL thread because the JS bridge must be called there, not from the Timer thread that
     * invokes this.
     */
    protected static void onSendReward() {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String cmd = String.format("ymsdk.onVideoComplete(%b);", isSendRewarded);
                    Cocos2dxJavascriptJavaBridge.evalString(cmd);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void pay(int goodsId) {
        pay(goodsId, "");
    }

    /**
     * goodsId is 1-based: 1 maps to mPayCode[0] and 4 to mPayCode[3], and any value outside 1 to 4
     * throws ArrayIndexOutOfBoundsException before the payment starts. Each call sends a new
     * random UUID as the order ID, so no two payment requests share one.
     */
    public static void pay(int goodsId, String goodsDesc) {
        final int payItemId = goodsId;
        LogUtil.e(TAG, "计费点序号:goodsId=" + payItemId + ", goodsDesc=" + goodsDesc);
        mPayId = payItemId;

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
        miBuyInfo.setProductCode(mPayCode[mPayId - 1]);
        miBuyInfo.setCount(1);
        MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo,
                new OnPayProcessListener() {

                    @Override
                    public void finishPayProcess(int code) {
                        // Code 0 and -18003 are only logged, -18004 and -18006 are ignored
                        // silently, and every other code also tells the script through
                        // ymsdk.onPayFailed on the GL thread.
                        switch (code) {
                            case 0: //购买成功
                                LogUtil.e(TAG, "支付成功");
                                break;
                            case -18003:
                                LogUtil.e(TAG, "支付失败：" + code);
                                break;
                            case -18004:
                                break;
                            case -18006:
                                break;

                            default:
                                LogUtil.e(TAG, "支付失败：" + code);
                                mActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Cocos2dxJavascriptJavaBridge.evalString("ymsdk.onPayFailed();");
                                        } catch (Exception e) {
                                            LogUtil.e(TAG, e.getMessage());
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });

    }

    public static void payOrderAttachStart() {
        LogUtil.d(TAG, "开始补单");
    }

    /**
     * A negative quit ad type shows the default interstitial. Type 0 shows nothing, types 1, 2 and
     * 3 pick native, default or full-screen, and any larger value shows nothing. AdManager.quit
     * runs whether or not an exception is thrown, so the exit path always reaches it.
     */
    public static void quit() {
        try {
            if (AdTypeConfig.getInstance().getQuitAdType() >= 0) {
                if (AdTypeConfig.getInstance().getQuitAdType() > 0) {
                    switch (AdTypeConfig.getInstance().getQuitAdType()) {
                        case 1:
                            showNativeInterstitialAd();
                            break;
                        case 2:
                            showDefaultInterstitialAd("1");
                            break;
                        case 3:
                            showFullScreenInterstitialAd();
                            break;
                    }
                }
            } else {
                showDefaultInterstitialAd("1");
            }

            AdManager.getInstance().quit(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.getInstance().quit(mActivity);
        }
    }

    public static void showBannerAd() {
        showBannerAd("BOTTOM");
    }

    /**
     * Ad type 1 shows the rotating native banner; every other value, negative ones included, falls
     * through to the default banner. The position argument is only part of the signature.
     */
    public static void showBannerAd(final String position) {
        LogUtil.d(TAG, "展示Banner");

        if (AdTypeConfig.getInstance().getAdType() >= 0) {
            if (AdTypeConfig.getInstance().getAdType() > 0) {
                if (AdTypeConfig.getInstance().getAdType() == 1) {
                    showNativeBannerAd();
                    return;
                }
            }

            showDefaultBannerAd();
        } else {
            showDefaultBannerAd();
        }
    }

    /**
     * Skips the banner until more than 40 whole seconds have passed since the last close recorded
     * in preferences. Integer division truncates, so 40.9 s gives 40 and is skipped, while 41 s
     * shows it. For example, closing at t and calling at t+30 s does nothing.
     */
    private static void showDefaultBannerAd() {
        long bannerCloseTimeMillis =
                PreferenceUtil.getInstance().getLong("banner_close_time_millis");
        long currentTimeMillis = System.currentTimeMillis();

        if ((currentTimeMillis - bannerCloseTimeMillis) / 1000 > 40) {
            AdManager.getInstance()
                    .showBannerAd(
                            mActivity,
                            initParam,
                            new BannerAdListener() {
                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdFailed(String err) {

                                }

                                @Override
                                public void onAdShow() {

                                }

                                // A banner that failed to show is reloaded so the next
                                // showBannerAd call has one ready.
                                @Override
                                public void onAdShowFailed(String adPos) {
                                    // 刷新banner广告
                                    AdManager.getInstance().loadBannerAd(mActivity, initParam);
                                }

                                @Override
                                public void onAdClosed() {
                                    // The close time is stored before reloading, so the 40-second
                                    // cooldown starts from this close.
                                    PreferenceUtil.getInstance()
                                            .putLong(
                                                    "banner_close_time_millis",
                                                    System.currentTimeMillis());
                                    // 刷新banner广告
                                    AdManager.getInstance().loadBannerAd(mActivity, initParam);
                                }
                            });
        }
    }

    /**
     * Uses the same 40-second cooldown as the banner, with its own preference key. The adPosId
     * argument is not passed to AdManager, which uses the interstitial position from initParam.
     */
    private static void showDefaultInterstitialAd(final String adPosId) {
        LogUtil.d(TAG, "展示默认插屏");

        long interstitialCloseTimeMillis =
                PreferenceUtil.getInstance().getLong("interstitial_close_time_millis");
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - interstitialCloseTimeMillis) / 1000 > 40) {
            AdManager.getInstance()
                    .showInterstitialAd(
                            mActivity,
                            initParam,
                            new InterstitialAdListener() {
                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdFailed(String err) {

                                }

                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onAdShowFailed(String adPos) {

                                }

                                // The close time is recorded before reloading so later calls wait
                                // 40 seconds from this close.
                                @Override
                                public void onAdClosed() {
                                    // 刷新插屏广告
                                    PreferenceUtil.getInstance()
                                            .putLong(
                                                    "interstitial_close_time_millis",
                                                    System.currentTimeMillis());

                                    AdManager.getInstance().loadInterstitialAd(mActivity, initParam);
                                }
                            });
        }
    }

    public static void showFeedback() {
    }

    public static void showFloatIconAd() {
    }

    /**
     * Not rate-limited: each call asks AdManager to show, and the video is reloaded after it
     * closes or fails to show.
     */
    private static void showFullScreenInterstitialAd() {
        LogUtil.d(TAG, "展示插屏视频");
        AdManager.getInstance()
                .showFullScreenVideoAd(
                        mActivity,
                        initParam,
                        new FullScreenAdListener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailed(String err) {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdShowFailed(String adPos) {
                                // 刷新插屏广告
                                AdManager.getInstance().loadFullScreenVideoAd(mActivity, initParam);
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onAdClosed() {
                                // 刷新插屏广告
                                AdManager.getInstance().loadFullScreenVideoAd(mActivity, initParam);
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
    }

    /**
     * With ad type 0 and both counters at their start values, calls 1, 5 and 9 show the default
     * interstitial, calls 13 and 29 show the full-screen video, and all other calls show nothing.
     * Type 1 shows native interstitials on every call, and every other type shows the default
     * interstitial with position "1".
     */
    public static void showInterstitialAd(final int adPosId) {
        LogUtil.d(TAG, "展示插屏adPosId=" + adPosId + ", fullScreenDivideConut=" + fullScreenDivideConut % 4);

        if (AdTypeConfig.getInstance().getAdType() >= 0) {
            if (AdTypeConfig.getInstance().getAdType() > 0) {
                if (AdTypeConfig.getInstance().getAdType() == 1) {
                    showNativeInterstitialAd();
                    return;
                }
            } else {
                // Only every fourth call gets this far. Of the calls that do,
                // fullScreenDivideConut decides the format: when it is a positive multiple of 4, a
                // full-screen video is shown instead of a default interstitial.
                if ((interstitialDivideConut % 4) == 0) {
                    if (fullScreenDivideConut > 0 && fullScreenDivideConut % 4 == 0) {
                        showFullScreenInterstitialAd();
                    } else {
                        showDefaultInterstitialAd(String.valueOf(adPosId));
                    }

                    // Incremented after either format is shown, so the full-screen slot comes once
                    // every four shown ads.
                    ++fullScreenDivideConut;
                }

                ++interstitialDivideConut;
                return;
            }
        }
        showDefaultInterstitialAd("1");
    }

    public static void showMoreGame() {
    }

    /**
     * Rotates through the native banner IDs using AdManager's shared static index. With three IDs
     * the index goes 0, 1, 2, 0, and it resets to 0 before use once it reaches the list size, so
     * it never goes out of range.
     */
    private static void showNativeBannerAd() {
        if (AdManager.nativeBannerAdIndex >= nativeBannerAdPosIds.size()) {
            AdManager.nativeBannerAdIndex = 0;
        }
        AdManager.getInstance()
                .showNativeBannerAd(
                        mActivity,
                        initParam,
                        AdManager.nativeBannerAdIndex,
                        new BannerAdListener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailed(String err) {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdShowFailed(String adPos) {
                            }

                            @Override
                            public void onAdClosed() {
                            }
                        });
        // Advanced after the show request, so the next call moves on to the next position whatever
        // the outcome.
        ++AdManager.nativeBannerAdIndex;
    }

    /**
     * Same rotation as the native banner, using its own static index and list.
     */
    private static void showNativeInterstitialAd() {
        if (AdManager.nativeInterstitialAdIndex >= nativeInterstitialAdPosIds.size()) {
            AdManager.nativeInterstitialAdIndex = 0;
        }
        AdManager.getInstance()
                .showNativeInterstitialAd(
                        mActivity,
                        initParam,
                        AdManager.nativeInterstitialAdIndex,
                        new InterstitialAdListener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailed(String err) {

                            }

                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdShowFailed(String err) {

                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
        ++AdManager.nativeInterstitialAdIndex;
    }

    /**
     * Starts the in-app privacy policy screen with an explicit intent targeting
     * PrivacyPolicyActivity.
     */
    public static void showPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PrivacyPolicyActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * The reward outcome reaches the script only through onSendReward, 200 ms after the ad closes
     * or fails to load. onVideoComplete or onReward must have fired before that to report true;
     * otherwise the script receives false.
     */
    public static void showRewardVideoAd(int adPosId) {
        LogUtil.d(TAG, "展示激励视频， adPosId=" + adPosId);

        // Cleared first so a reward earned by an earlier video cannot leak into this one.
        isSendRewarded = false;

        AdManager.getInstance()
                .showRewardVideoAd(
                        mActivity,
                        initParam,
                        new RewardVideoAdListener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            // A failed load still answers the script (with false, since no reward
                            // fired), shows a retry toast and starts a reload for the next
                            // attempt.
                            @Override
                            public void onAdFailed(String err) {
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        SdkActivity.onSendReward();
                                        cancel();
                                    }
                                }, 200);

                                showToast("视频获取失败，请稍后重试");
                                AdManager.getInstance().loadRewardVideoAd(mActivity, initParam);
                            }

                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onVideoComplete() {
                                isSendRewarded = true;
                            }

                            @Override
                            public void onAdClosed() {
                                // Delayed by 200 ms so a reward callback arriving just after close
                                // can still set the flag before it is reported.
                                new Timer().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        SdkActivity.onSendReward();
                                        cancel();
                                    }
                                }, 200);

                                // 刷新视频广告
                                AdManager.getInstance().loadRewardVideoAd(mActivity, initParam);
                            }

                            @Override
                            public void onReward() {
                                isSendRewarded = true;
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });
    }

    /**
     * Null or empty messages are dropped. Others are posted to the UI thread because callers
     * include Timer threads, the GL thread and SDK callbacks, and a toast needs the UI thread.
     */
    public static void showToast(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Vibrates for 200 milliseconds using the service fetched in onCreate.
     */
    public static void vibrateShort() {
        myVibrator.vibrate(200);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult onActivityResult=" + requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is stored in mActivity right after super.onCreate, so the static methods
        // have a context to use. The ID lists and initParam are then built before AdManager.init,
        // which receives them.
        super.onCreate(savedInstanceState);

        // From API 28 on, the window may extend into short-edge display cutouts so the game can
        // fill the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        mActivity = this;

        myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Native ads are placed horizontally at half the screen width, e.g. 540 on a
        // 1080-pixel-wide screen, and vertically at one seventh of the screen height.
        int left = Math.round(DisplayUtil.getScreenWidth(mActivity) / 2);
        int top = Math.round(DisplayUtil.getScreenHeight(mActivity) / 7);

        nativeBannerAdPosIds = new ArrayList<>();
        nativeInterstitialAdPosIds = new ArrayList<>();

        nativeBannerAdPosIds.add("YOUR_NATIVE_BANNER_POS_ID_1");
        nativeBannerAdPosIds.add("YOUR_NATIVE_BANNER_POS_ID_2");
        nativeBannerAdPosIds.add("YOUR_NATIVE_BANNER_POS_ID_3");

        nativeInterstitialAdPosIds.add("YOUR_NATIVE_INTERSTITIAL_POS_ID_1");
        nativeInterstitialAdPosIds.add("YOUR_NATIVE_INTERSTITIAL_POS_ID_2");
        nativeInterstitialAdPosIds.add("YOUR_NATIVE_INTERSTITIAL_POS_ID_3");

        initParam =
                new AdInitParam.AdInitParamBuilder()
                        .orientation(0)
                        .bannerGravity(Gravity.BOTTOM)
                        .bannerRefreshInterval(30)
                        .nativeAdLeft(left)
                        .nativeAdTop(top)
                        .appId("YOUR_APP_ID")
                        .appKey("YOUR_APP_KEY")
                        .bannerPosId("YOUR_BANNER_POS_ID")
                        .interstitialPosId("YOUR_INTERSTITIAL_POS_ID")
                        .rewardVideoPosId("YOUR_REWARD_VIDEO_POS_ID")
                        .nativeBannerPosIds(nativeBannerAdPosIds)
                        .nativeInterstitialPosIds(nativeInterstitialAdPosIds)
                        .build();

        // Ads are only preloaded once init succeeds; on failure nothing is loaded, and later show
        // calls depend on AdManager's own handling.
        AdManager.getInstance()
                .init(
                        mActivity,
                        initParam,
                        // 初始化的监听回调
                        new InitListener() {
                            @Override
                            public void onInitSuccess() {
                                // 分别初始化banner广告、插屏广告和视频广告
                                AdManager.getInstance().loadNativeBannerAd(mActivity, initParam);
                                AdManager.getInstance().loadNativeInterstitialAd(mActivity, initParam);
                                AdManager.getInstance().loadBannerAd(mActivity, initParam);//banner
                                AdManager.getInstance().loadInterstitialAd(mActivity, initParam);
                                AdManager.getInstance().loadFullScreenVideoAd(mActivity, initParam);
                                AdManager.getInstance().loadRewardVideoAd(mActivity, initParam);//视频
                            }

                            @Override
                            public void onInitFailed(String err) {
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases AdManager's resources tied to this activity after the base class teardown.
        AdManager.getInstance().destroy(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent can track time spent in this
        // activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
