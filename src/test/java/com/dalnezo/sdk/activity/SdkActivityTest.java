/*
 * Drives the real game activity under Robolectric and checks SdkActivity's static entry points
 * through their visible effects. Those effects are shown views, toasts, stored close times, log
 * lines from the SDK classes, and the scripts sent to the game. Each test starts the game with
 * startGame and runs main-looper work with idle. tearDown destroys the activity and restores the
 * SDK's fill and pay-answer test switches, so one test's settings do not carry into the next.
 * Ad-type cases rewrite the manifest meta-data and rerun AdTypeConfig.init before the game starts.
 */
package com.dalnezo.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnezo.common.utils.AdTypeConfig;
import com.dalnezo.common.utils.PreferenceUtil;
import com.dalnezo.common.utils.protocol.PrivacyPolicyActivity;
import com.dalnezo.sdk.channel.xiaomi.unionads.R;
import com.dalnezo.sdk.core.AdInitParam;
import com.dalnezo.sdk.core.AdManager;
import com.dalnezo.sdk.core.BannerAdListener;
import com.xiaomi.ad.mediation.MMAdSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game activity as the splash starts it, and SdkActivity's static calls as the game's scripts
 * make them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkActivityTest {

    private Application app;
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MMAdSdk.setFillForTest(true);
        MiCommplatform.setPayAnswerForTest(MiCommplatform.PAY_UNPAID);
    }

    private void setAdTypes(int adType, int quitAdType) {
        // Writes straight into Robolectric's package info so the values appear as manifest
        // meta-data. init must then run again, because AdTypeConfig reads the bundle only when
        // init runs.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putInt("ad_type", adType);
        metaData.putInt("quit_ad_type", quitAdType);
        AdTypeConfig.getInstance().init(app);
    }

    /** Moves the stored close time of an ad 41 s back, past its cool-down. */
    private static long closed41SecondsAgo(String key) {
        // Example: the stored time is now minus 41000 ms, one second beyond the 40-second
        // cool-down, so the next show is allowed.
        long closeTime = System.currentTimeMillis() - 41 * 1000;
        PreferenceUtil.getInstance().putLong(key, closeTime);
        // Returned so the caller can later tell whether a show overwrote the stored time.
        return closeTime;
    }

    private AppActivity startGame() {
        // setup runs create, start, resume and visible; the idle that follows lets posted work
        // such as the preloads finish.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets SdkActivity's 200 ms timers fire, then runs what they posted. */
    private static void idleAfterTimers() throws InterruptedException {
        idle();
        // The timers run on real time, so a real sleep longer than 200 ms is needed before the
        // second idle can run what they posted.
        Thread.sleep(500);
        idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts that the game heard through the engine's bridge. */
    private static List<String> evals() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    private TextView shownText(String text) {
        return shownText(controller.get().getWindow().getDecorView(), text);
    }

    private static TextView shownText(View view, String text) {
        // Searches the view tree depth-first for a TextView with exactly this text that is
        // currently shown; hidden or detached matches are skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theGameStartPreloadsEveryAdKind() {
        startGame();
        List<String> loads = new ArrayList<>(logs("MMAdSdk"));
        // Only the load lines count; other SDK log messages are dropped before the order is
        // compared.
        loads.removeIf(message -> !message.startsWith("load "));
        // Expected order: native banners, native interstitials, the banner, the interstitial, the
        // same interstitial id again for the full-screen video, and then the reward video.
        assertEquals(Arrays.asList(
                "load YOUR_NATIVE_BANNER_POS_ID_1", "load YOUR_NATIVE_BANNER_POS_ID_2",
                "load YOUR_NATIVE_BANNER_POS_ID_3", "load YOUR_NATIVE_INTERSTITIAL_POS_ID_1",
                "load YOUR_NATIVE_INTERSTITIAL_POS_ID_2", "load YOUR_NATIVE_INTERSTITIAL_POS_ID_3",
                "load YOUR_BANNER_POS_ID", "load YOUR_INTERSTITIAL_POS_ID",
                "load YOUR_INTERSTITIAL_POS_ID", "load YOUR_REWARD_VIDEO_POS_ID"), loads);
    }

    @Test
    public void theBannerShowsClosesAndWaits40SecondsAfterAClose() {
        startGame();
        SdkActivity.showBannerAd();
        idle();
        assertNotNull(shownText("Banner YOUR_BANNER_POS_ID"));

        SdkActivity.closeBannerAd();
        idle();
        assertNull(shownText("Banner YOUR_BANNER_POS_ID"));

        // A show within the cool-down after a close displays nothing.
        SdkActivity.showBannerAd();
        idle();
        assertNull(shownText("Banner YOUR_BANNER_POS_ID"));

        closed41SecondsAgo("banner_close_time_millis");
        SdkActivity.showBannerAd();
        idle();
        assertNotNull(shownText("Banner YOUR_BANNER_POS_ID"));
    }

    @Test
    public void theNativeBannerShowsTheFeedAdAndItsCloseButtonHidesIt() {
        // Ad type 1 selects native banners, as the assertions below expect.
        setAdTypes(1, 0);
        startGame();
        SdkActivity.showBannerAd();
        idle();

        // currentIndex is 0-based while the placement ids are numbered from 1, hence the +1.
        TextView title = shownText("广告 YOUR_NATIVE_BANNER_POS_ID_" + (AdManager.currentIndex + 1));
        assertNotNull(title);
        assertNotNull(shownText("广告位 YOUR_NATIVE_BANNER_POS_ID_" + (AdManager.currentIndex + 1) + " 的广告"));
        assertNull(shownText("Banner YOUR_BANNER_POS_ID"));

        ((View) title.getParent().getParent().getParent()).findViewById(R.id.native_banner_close).performClick();
        assertFalse(title.isShown());
    }

    @Test
    public void theNativeBannerIndexWrapsAndPastTheLastPlacementTheDefaultBannerShows() {
        setAdTypes(1, 0);
        AppActivity game = startGame();
        // Starting from index 1 exposes the wrap: 1, 2, then back to 0 with three placements.
        AdManager.nativeBannerAdIndex = 1;
        List<Integer> shown = new ArrayList<>();
        for (int call = 0; call < 4; call++) {
            SdkActivity.showBannerAd();
            idle();
            shown.add(AdManager.currentIndex);
        }
        assertEquals(Arrays.asList(1, 2, 0, 1), shown);
        // Showing a placement again fills its own banner, not the one shown last.
        assertNotNull(shownText("广告 YOUR_NATIVE_BANNER_POS_ID_1"));

        final List<String> heard = new ArrayList<>();
        // This param lists one native placement, but loadBannerAt checks index against the three
        // NativeBannerAds the game created, so index 3 goes to the default banner.
        AdInitParam param = new AdInitParam.AdInitParamBuilder().bannerGravity(Gravity.BOTTOM)
                .bannerPosId("YOUR_BANNER_POS_ID")
                .nativeBannerPosIds(Collections.singletonList("YOUR_NATIVE_BANNER_POS_ID_1")).build();
        AdManager.getInstance().loadBannerAt(game, param, 3, new BannerAdListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailed(String msg) {
            }

            @Override
            public void onShowSuccess() {
                heard.add("shown");
            }

            @Override
            public void onShowFailed(String msg) {
            }

            @Override
            public void onClosed() {
            }
        });
        idle();
        assertEquals(Collections.singletonList("shown"), heard);
        assertNotNull(shownText("Banner YOUR_BANNER_POS_ID"));
    }

    @Test
    public void theInterstitialShowsOnEveryFourthCallWithEveryFourthAFullScreenVideo() {
        startGame();
        StringBuilder shown = new StringBuilder();
        for (int call = 0; call < 16; call++) {
            // Resets the cool-down before every call, so only the call count decides what shows.
            long closed = closed41SecondsAgo("interstitial_close_time_millis");
            int logged = logs("SdkActivity").size();
            SdkActivity.showInterstitialAd(call);
            idle();
            // A changed stored close time counts as D. Otherwise, the SdkActivity log line checked
            // below marks F, and anything else means nothing showed.
            if (PreferenceUtil.getInstance().getLong("interstitial_close_time_millis") != closed) {
                shown.append('D');
            } else if (logs("SdkActivity").subList(logged, logs("SdkActivity").size()).contains("展示插屏视频")) {
                shown.append('F');
            } else {
                shown.append('-');
            }
        }
        // Example: calls 0, 4 and 8 show the interstitial and call 12 shows the full-screen video,
        // repeating every 16 calls.
        assertEquals("D---D---D---F---", shown.toString());
    }

    @Test
    public void aRewardVideoTellsTheGameItWasWatched() throws Exception {
        startGame();
        SdkActivity.showRewardVideoAd(1);
        idleAfterTimers();
        // evals holds only what reached the bridge, so a single entry means exactly one report.
        assertEquals(Collections.singletonList("ymsdk.onVideoComplete(true);"), evals());
    }

    @Test
    public void aRewardVideoThatFailsToLoadTellsTheGameFalseWithAToast() throws Exception {
        // Set before startGame so that the preload also fails and the show has to load again and
        // fail.
        MMAdSdk.setFillForTest(false);
        startGame();
        SdkActivity.showRewardVideoAd(1);
        idleAfterTimers();
        assertEquals(Collections.singletonList("ymsdk.onVideoComplete(false);"), evals());
        assertEquals("视频获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitShowsTheAdThatTheQuitAdTypePicksAndClosesTheGame() {
        StringBuilder shown = new StringBuilder();
        // quitAdType runs from -1 to 3, and the expected letters map -1 to D, 0 to nothing, 1 to
        // N, 2 to D and 3 to F.
        for (int quitAdType = -1; quitAdType <= 3; quitAdType++) {
            setAdTypes(0, quitAdType);
            AppActivity game = startGame();
            int logged = logs("SdkActivity").size();
            // Cleared so that wasKilled below reflects only this quit.
            ShadowProcess.clearKilledProcesses();
            SdkActivity.quit();
            idle();

            List<String> log = logs("SdkActivity").subList(logged, logs("SdkActivity").size());
            if (log.contains("展示默认插屏")) {
                shown.append('D');
            } else if (log.contains("展示插屏视频")) {
                shown.append('F');
            } else if (shownText("广告 YOUR_NATIVE_INTERSTITIAL_POS_ID_" + AdManager.nativeInterstitialAdIndex) != null) {
                shown.append('N');
            } else {
                shown.append('-');
            }
            assertTrue(game.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // Each iteration starts its own game, so the activity is torn down here and controller
            // is cleared so that tearDown does not destroy it a second time.
            controller.pause().stop().destroy();
            controller = null;
        }
        assertEquals("D-NDF", shown.toString());
    }

    @Test
    public void destroyReleasesTheAds() throws Exception {
        startGame();
        SdkActivity.showBannerAd();
        idle();
        TextView banner = shownText("Banner YOUR_BANNER_POS_ID");
        controller.pause().stop().destroy();
        controller = null;
        // After the activity is destroyed, the banner's text view has no parent.
        assertNull(banner.getParent());

        // The preloaded reward video went with the rest, so a show has to load again.
        MMAdSdk.setFillForTest(false);
        SdkActivity.showRewardVideoAd(1);
        idleAfterTimers();
        assertEquals(Collections.singletonList("ymsdk.onVideoComplete(false);"), evals());
    }

    @Test
    public void payAsksXiaomiForTheProductAndAnUnpaidAnswerReachesTheGame() {
        startGame();
        SdkActivity.pay(2);
        idle();
        // The last game-center log line must carry the product code yysc02 for pay(2).
        assertTrue(logs("MiCommplatform").get(logs("MiCommplatform").size() - 1).contains("productCode=yysc02"));
        // With the default unpaid answer, the game hears onPayFailed once.
        assertEquals(Collections.singletonList("ymsdk.onPayFailed();"), evals());

        MiCommplatform.setPayAnswerForTest(0);
        SdkActivity.pay(1, "desc");
        idle();
        // After answer 0, the eval count stays at one, so the second pay sends no further script.
        assertEquals(1, evals().size());
    }

    @Test
    public void showToastShowsItsTextAndIgnoresAnEmptyOne() {
        startGame();
        SdkActivity.showToast("你好");
        SdkActivity.showToast("");
        idle();
        // The empty string must not produce a toast, so only one toast is counted.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOtherBridgeCallsDoTheirWork() throws Exception {
        AppActivity game = startGame();
        SdkActivity.vibrateShort();
        // vibrateShort is expected to vibrate for 200 ms.
        assertEquals(200, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        JSONObject conf = new JSONObject(SdkActivity.getSDKConf());
        // The config JSON must have exactly seven keys, and the scene interstitial stay time must
        // be 180.
        assertEquals(7, conf.length());
        assertEquals(180, conf.getInt("scene_interstitial_stay_time"));

        SdkActivity.showPrivacyPolicy();
        // Only the started component is checked; the privacy activity itself is not run.
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftCodeResultsReachTheGameWithAToast() {
        startGame();
        SdkActivity.onCheckGiftCodeSuccess();
        idle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        SdkActivity.onCheckGiftCodeFailed();
        idle();
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // Each result reaches the game as one script, true then false, in call order.
        assertEquals(Arrays.asList("ymsdk._onCheckGiftCode(true);", "ymsdk._onCheckGiftCode(false);"), evals());
    }
}
