/*
 * Wraps the Xiaomi game-center and ad mediation SDKs behind one singleton that caches at most one
 * loaded ad per kind and shows it on demand. Each show first checks its cache slot. An empty slot
 * starts a load whose callback reports onAdLoaded and then re-enters the same show; a filled slot
 * is cleared before showing, so each loaded ad is shown once. Preload methods call the same
 * loaders with no listener, which only fills the cache. setAppInfo must run before init(Activity,
 * ...) for init to report success, and destroy releases the cached ads and overlay views.
 */
package com.dalnezo.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.banner.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreen.MMAdFullScreen;
import com.xiaomi.ad.mediation.fullscreen.MMFullScreenAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.dalnezo.common.utils.DisplayUtil;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.sdk.ads.FullScreenAdListener;
import com.dalnezo.sdk.ads.InitListener;
import com.dalnezo.sdk.ads.InterstitialAdListener;
import com.dalnezo.sdk.ads.RewardVideoAdListener;
import com.dalnezo.sdk.channel.xiaomi.unionads.R;
import com.dalnezo.sdk.nativebanner.NativeBannerAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one ad layer of the app over the Xiaomi game-center and ad SDKs. A show with nothing loaded
 * loads first; every load answers later, on the main thread.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    /**
     * The kind codes double as indexes into fullScreenAds, so they must stay within 0..2 to fit
     * its length of 3. REWARD_VIDEO also selects the SDK's rewarded mode in loadFullScreenAd.
     */
    private static final int INTERSTITIAL = 0;
    private static final int FULL_SCREEN_VIDEO = 1;
    private static final int REWARD_VIDEO = 2;

    /**
     * Next native banner and native interstitial placement; SdkActivity wraps and advances them.
     */
    public static int nativeBannerAdIndex = 0;
    public static int nativeInterstitialAdIndex = 0;

    /**
     * The native banner placement shown last; a render error moves on from it.
     */
    public static int currentIndex = 0;

    /**
     * Set when the default banner reports a show; cleared by closeBannerAd and destroy.
     */
    public static boolean isShowBanner = false;
    public static boolean adState = false;

    private static AdManager instance;

    /**
     * Holds the result of MMAdSdk.init as stored by setAppInfo. It stays false until then, which
     * makes init(Activity, ...) report failure.
     */
    private boolean adSdkStarted = false;

    /**
     * Created on the first banner load as an overlay in the activity passed in, then reused for
     * later loads until destroy removes it.
     */
    private FrameLayout bannerLayout;
    private MMBannerAd bannerAd;
    /**
     * Holds the listener of the banner shown last. closeBannerAd clears it before calling
     * onAdClosed, so a close is reported once per show.
     */
    private com.dalnezo.sdk.ads.BannerAdListener bannerListener;

    /**
     * One loaded ad per kind, so the interstitial and the full-screen video on the same placement
     * stay apart.
     */
    private final MMFullScreenAd[] fullScreenAds = new MMFullScreenAd[3];

    /**
     * Indexed by placement position and rebuilt by loadNativeBannerAd.
     */
    private final List<NativeBannerAd> nativeBannerAds = new ArrayList<>();
    /**
     * Holds one slot per native interstitial placement, null while nothing is loaded for it. It
     * starts at length zero, and showNativeInterstitialAd resizes it before use.
     */
    private MMFeedAd[] nativeInterstitialAds = new MMFeedAd[0];
    /**
     * The native interstitial currently on screen; a new show removes the old view first.
     */
    private View nativeInterstitialView;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts the Xiaomi game-center SDK; its report that its own splash ended goes to the listener.
     */
    public void init(Application application, String appId, String appKey, final SplashEndListener listener) {
        // listener must be non-null, because the SDK's splash-end callback calls it directly.
        MiCommplatform.init(application, appId, appKey, new MiCommplatform.OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {
                listener.onMiSplashEnd();
            }
        });
    }

    /**
     * Starts the Xiaomi ad SDK; the game activity's init reports whether it started.
     */
    public void setAppInfo(Context context, String appId, String appName) {
        adSdkStarted = MMAdSdk.init(context, appId, appName);
    }

    /**
     * Reports synchronously from the flag that setAppInfo stored; calling this before setAppInfo
     * always yields onInitFailed.
     */
    public void init(Activity activity, AdInitParam param, InitListener listener) {
        if (adSdkStarted) {
            listener.onInitSuccess();
        } else {
            listener.onInitFailed("广告SDK未初始化");
        }
    }

    /**
     * Preload: with no listener, the loaded banner is only cached, not shown.
     */
    public void loadBannerAd(Activity activity, AdInitParam param) {
        loadBannerAd(activity, param, null);
    }

    private void loadBannerAd(final Activity activity, final AdInitParam param,
                              final com.dalnezo.sdk.ads.BannerAdListener showListener) {
        // The container is made once, so the gravity comes from the param of the first load only.
        if (bannerLayout == null) {
            bannerLayout = DisplayUtil.addOverlayLayout(activity, param.getGravity());
        }
        MMAdConfig config = new MMAdConfig();
        config.setBannerContainer(bannerLayout);
        // Each load creates a fresh MMAdBanner, and the placement id is read from param every
        // time.
        new MMAdBanner(activity, param.getBannerPosId()).load(config, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(MMBannerAd ad) {
                // The older cached banner is destroyed before the new one replaces it, so at most
                // one banner ad is held.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = ad;
                // Only a load started by showBannerAd carries a listener. That listener hears
                // onAdLoaded, and the banner is then shown through showBannerAd, which now finds
                // bannerAd set.
                if (showListener != null) {
                    showListener.onAdLoaded();
                    showBannerAd(activity, param, showListener);
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                LogUtil.e(TAG, "Banner加载失败：" + error.errorMessage);
                if (showListener != null) {
                    showListener.onAdFailed(error.errorMessage);
                }
            }
        });
    }

    public void showBannerAd(Activity activity, AdInitParam param,
                             final com.dalnezo.sdk.ads.BannerAdListener listener) {
        // With nothing cached, this loads and then shows from the load callback, so the listener
        // hears onAdLoaded before onAdShow.
        if (bannerAd == null) {
            loadBannerAd(activity, param, listener);
            return;
        }
        // Stored before showing, so closeBannerAd reaches this listener even when the show attempt
        // threw.
        bannerListener = listener;
        try {
            // Unlike full-screen ads, the banner stays cached after showing, and later shows reuse
            // it until closeBannerAd or destroy drops it.
            bannerAd.show(new MMBannerAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    isShowBanner = true;
                    listener.onAdShow();
                }
            });
        } catch (Exception e) {
            // Any exception from the SDK's show becomes onAdShowFailed with its message, which may
            // be null.
            listener.onAdShowFailed(e.getMessage());
        }
    }

    /**
     * Takes the default banner away and hides the native ones; the banner's listener hears it
     * closed.
     */
    public void closeBannerAd(Activity activity) {
        // Dropping the banner forces the next showBannerAd to load a fresh one.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        for (NativeBannerAd nativeBannerAd : nativeBannerAds) {
            nativeBannerAd.hideBanner();
        }
        isShowBanner = false;
        if (bannerListener != null) {
            com.dalnezo.sdk.ads.BannerAdListener listener = bannerListener;
            bannerListener = null;
            listener.onAdClosed();
        }
    }

    /**
     * Shows the default banner for a native banner that could not show.
     */
    public void loadBanner(Activity activity, AdInitParam param, final BannerAdListener listener) {
        // Adapts the core listener to the ads listener, mapping each callback one to one. Because
        // it goes through showBannerAd, a missing banner is loaded first.
        showBannerAd(activity, param, new com.dalnezo.sdk.ads.BannerAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoadSuccess();
            }

            @Override
            public void onAdFailed(String err) {
                listener.onLoadFailed(err);
            }

            @Override
            public void onAdShow() {
                listener.onShowSuccess();
            }

            @Override
            public void onAdShowFailed(String err) {
                listener.onShowFailed(err);
            }

            @Override
            public void onAdClosed() {
                listener.onClosed();
            }
        });
    }

    /**
     * One NativeBannerAd per native banner placement; each starts loading when it is made.
     */
    public void loadNativeBannerAd(Activity activity, AdInitParam param) {
        // Clearing first makes a repeat call replace the list instead of appending to it.
        nativeBannerAds.clear();
        for (int i = 0; i < param.getPlacementIds().size(); i++) {
            // The position i becomes the NativeBannerAd's index, matching the index later passed
            // to showNativeBannerAt.
            nativeBannerAds.add(new NativeBannerAd(activity, param, i));
        }
    }

    public void showNativeBannerAd(Activity activity, AdInitParam param, int index,
                                   com.dalnezo.sdk.ads.BannerAdListener listener) {
        // Unlike loadBannerAt, this does not check index against the placement count, so index
        // must be below nativeBannerAds.size() or get throws.
        showNativeBannerAt(activity, index);
    }

    /**
     * Past the last native banner placement the default banner takes over.
     */
    public void loadBannerAt(Activity activity, AdInitParam param, int index, BannerAdListener listener) {
        // Example: with three native placements, indexes 0 to 2 show a native banner, and index 3
        // falls through to the default banner.
        if (index >= nativeBannerAds.size()) {
            loadBanner(activity, param, listener);
        } else {
            showNativeBannerAt(activity, index);
        }
    }

    private void showNativeBannerAt(Activity activity, int index) {
        // Recorded before showing, so it names the placement tried even when that placement later
        // fails to render.
        currentIndex = index;
        // Half the screen wide in landscape, as the default banner, with its 6.4:1 aspect.
        int width = DisplayUtil.getScreenWidth(activity);
        if (DisplayUtil.isLandscape(activity)) {
            width = width / 2;
        }
        // Example: a 1920-pixel-wide landscape screen gives a width of 960 and a height of
        // round(960 / 6.4) = 150.
        nativeBannerAds.get(index).loadNativeAd(width, Math.round(width / 6.4f));
    }

    public void loadNativeInterstitialAd(Activity activity, AdInitParam param) {
        // A new array drops any ads loaded by an earlier call. Each placement then loads with no
        // listener, which only fills its slot.
        nativeInterstitialAds = new MMFeedAd[param.getNativeInterstitialPosIds().size()];
        for (int i = 0; i < nativeInterstitialAds.length; i++) {
            loadNativeInterstitialAd(activity, param, i, null);
        }
    }

    private void loadNativeInterstitialAd(final Activity activity, final AdInitParam param, final int index,
                                          final InterstitialAdListener showListener) {
        // Each load makes its own feed object for the placement at index, so index must be within
        // the placement list.
        MMAdFeed feed = new MMAdFeed(activity.getApplication(), param.getNativeInterstitialPosIds().get(index));
        feed.onCreate();
        feed.load(new MMAdConfig(), new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                LogUtil.e(TAG, "原生插屏加载失败：" + error.errorMessage);
                if (showListener != null) {
                    showListener.onAdFailed(error.errorMessage);
                }
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // A null or empty result counts as a load error, so a waiting listener hears
                // onAdFailed instead of nothing.
                if (ads == null || ads.isEmpty()) {
                    onFeedAdLoadError(new MMAdError(0, "无数据"));
                    return;
                }
                // Only the first ad of the batch is kept, and it overwrites the slot.
                nativeInterstitialAds[index] = ads.get(0);
                if (showListener != null) {
                    showListener.onAdLoaded();
                    // The re-entered show finds the slot filled and displays the ad.
                    showNativeInterstitialAd(activity, param, index, showListener);
                }
            }
        });
    }

    /**
     * Shows the feed ad of the placement at index over the game at (nativeAdLeft, nativeAdTop),
     * with its title, description and a close button.
     */
    public void showNativeInterstitialAd(final Activity activity, final AdInitParam param, final int index,
                                         final InterstitialAdListener listener) {
        // Resizes when the placement count differs, for example after destroy left a zero-length
        // array; the resize drops any loaded ads.
        if (nativeInterstitialAds.length != param.getNativeInterstitialPosIds().size()) {
            nativeInterstitialAds = new MMFeedAd[param.getNativeInterstitialPosIds().size()];
        }
        // An empty slot loads this placement and shows it from the load callback.
        if (nativeInterstitialAds[index] == null) {
            loadNativeInterstitialAd(activity, param, index, listener);
            return;
        }
        MMFeedAd feedAd = nativeInterstitialAds[index];
        // The slot is emptied before display, so each loaded feed ad is shown once and the next
        // show loads anew.
        nativeInterstitialAds[index] = null;
        // Keeps only one native interstitial on screen by removing the previous view before adding
        // the new one.
        removeFromParent(nativeInterstitialView);

        View view = LayoutInflater.from(activity).inflate(R.layout.ym_native_banner_layout, null);
        ((TextView) view.findViewById(R.id.native_banner_title)).setText(feedAd.getTitle());
        ((TextView) view.findViewById(R.id.native_banner_desc)).setText(feedAd.getDescription());
        // Closing removes the view and tells the listener. It then reloads the same placement with
        // no listener, so the next show can display at once.
        view.findViewById(R.id.native_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromParent(nativeInterstitialView);
                nativeInterstitialView = null;
                listener.onAdClosed();
                loadNativeInterstitialAd(activity, param, index, null);
            }
        });
        // Sized to wrap its content and offset by the param's left and top values as pixel
        // margins, on top of the activity's content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = param.getNativeAdLeft();
        layoutParams.topMargin = param.getNativeAdTop();
        activity.addContentView(view, layoutParams);
        nativeInterstitialView = view;

        // Registering hands the view to the SDK, which reports impressions to onAdShown and
        // failures to onAdError; clicks are not forwarded to the listener.
        feedAd.registerView(activity, (ViewGroup) view, view.findViewById(R.id.native_ad_container1),
                Collections.singletonList(view.findViewById(R.id.native_banner_but)),
                new ArrayList<View>(),
                new FrameLayout.LayoutParams(0, 0),
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        listener.onAdShowFailed(error.errorMessage);
                    }

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        listener.onAdShow();
                    }
                }, null);
    }

    public void loadInterstitialAd(Activity activity, AdInitParam param) {
        loadFullScreenAd(activity, INTERSTITIAL, param.getInterstitialPosId(), null);
    }

    /**
     * The full-screen video loads from the same placement id as the interstitial but into its own
     * cache slot.
     */
    public void loadFullScreenVideoAd(Activity activity, AdInitParam param) {
        loadFullScreenAd(activity, FULL_SCREEN_VIDEO, param.getInterstitialPosId(), null);
    }

    public void loadRewardVideoAd(Activity activity, AdInitParam param) {
        loadFullScreenAd(activity, REWARD_VIDEO, param.getRewardVideoPosId(), null);
    }

    public void showInterstitialAd(Activity activity, AdInitParam param, final InterstitialAdListener listener) {
        // Maps SDK load and interaction events onto the interstitial listener; video completion
        // and reward are not passed on.
        showFullScreenAd(activity, INTERSTITIAL, param.getInterstitialPosId(), new MMAdFullScreen.AdLoadListener() {
            @Override
            public void onAdLoaded(MMFullScreenAd ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                listener.onAdFailed(error.errorMessage);
            }
        }, new MMFullScreenAd.AdInteractionListener() {
            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoComplete() {
            }

            @Override
            public void onAdReward() {
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public void showFullScreenVideoAd(Activity activity, AdInitParam param, final FullScreenAdListener listener) {
        showFullScreenAd(activity, FULL_SCREEN_VIDEO, param.getInterstitialPosId(), new MMAdFullScreen.AdLoadListener() {
            @Override
            public void onAdLoaded(MMFullScreenAd ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                listener.onAdFailed(error.errorMessage);
            }
        }, new MMFullScreenAd.AdInteractionListener() {
            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onAdReward() {
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    public void showRewardVideoAd(Activity activity, AdInitParam param, final RewardVideoAdListener listener) {
        // This is the only show that passes onAdReward through, as onReward.
        showFullScreenAd(activity, REWARD_VIDEO, param.getRewardVideoPosId(), new MMAdFullScreen.AdLoadListener() {
            @Override
            public void onAdLoaded(MMFullScreenAd ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                listener.onAdFailed(error.errorMessage);
            }
        }, new MMFullScreenAd.AdInteractionListener() {
            @Override
            public void onAdShown() {
                listener.onAdShow();
            }

            @Override
            public void onAdVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onAdReward() {
                listener.onReward();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
    }

    private void loadFullScreenAd(Activity activity, final int kind, String posId,
                                  final MMAdFullScreen.AdLoadListener showListener) {
        // Creates a new loader on every call. The callback writes the cache slot, so a later load
        // for the same kind replaces the earlier cached ad.
        new MMAdFullScreen(activity, posId, kind == REWARD_VIDEO).load(new MMAdConfig(),
                new MMAdFullScreen.AdLoadListener() {
                    @Override
                    public void onAdLoaded(MMFullScreenAd ad) {
                        // The ad is cached before the listener hears of it, so the show that the
                        // listener starts finds the slot filled.
                        fullScreenAds[kind] = ad;
                        if (showListener != null) {
                            showListener.onAdLoaded(ad);
                        }
                    }

                    @Override
                    public void onAdLoadError(MMAdError error) {
                        LogUtil.e(TAG, "全屏广告加载失败：" + error.errorMessage);
                        if (showListener != null) {
                            showListener.onAdLoadError(error);
                        }
                    }
                });
    }

    /**
     * Shows the loaded ad of this kind once; with none loaded, loads one and shows it when it comes.
     */
    private void showFullScreenAd(final Activity activity, final int kind, final String posId,
                                  final MMAdFullScreen.AdLoadListener loadListener,
                                  final MMFullScreenAd.AdInteractionListener events) {
        MMFullScreenAd ad = fullScreenAds[kind];
        if (ad == null) {
            // The recursion is at most one level deep, because the second call finds the slot
            // filled by loadFullScreenAd's callback.
            loadFullScreenAd(activity, kind, posId, new MMAdFullScreen.AdLoadListener() {
                @Override
                public void onAdLoaded(MMFullScreenAd loaded) {
                    loadListener.onAdLoaded(loaded);
                    showFullScreenAd(activity, kind, posId, loadListener, events);
                }

                @Override
                public void onAdLoadError(MMAdError error) {
                    loadListener.onAdLoadError(error);
                }
            });
            return;
        }
        // Cleared before showing, so a second show while this ad plays starts a fresh load instead
        // of reusing it.
        fullScreenAds[kind] = null;
        ad.setInteractionListener(events);
        ad.showAd(activity);
    }

    /**
     * Closes the game: finishes the activity and ends the process.
     */
    public void quit(Activity activity) {
        activity.finish();
        // killProcess ends the process right after finish is requested, without waiting for the
        // activity's normal teardown.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Releases every loaded ad and takes the overlays away.
     */
    public void destroy(Activity activity) {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        bannerListener = null;
        // The banner container is removed and forgotten, so the next banner load builds a new
        // overlay in whatever activity it is given.
        removeFromParent(bannerLayout);
        bannerLayout = null;
        for (int kind = 0; kind < fullScreenAds.length; kind++) {
            if (fullScreenAds[kind] != null) {
                fullScreenAds[kind].destroy();
                fullScreenAds[kind] = null;
            }
        }
        // Native banners are hidden and the list is then cleared, so showNativeBannerAt must not
        // run again before loadNativeBannerAd refills the list.
        for (NativeBannerAd nativeBannerAd : nativeBannerAds) {
            nativeBannerAd.hideBanner();
        }
        nativeBannerAds.clear();
        // Reset to a zero-length array, not null; showNativeInterstitialAd resizes it on its next
        // use.
        nativeInterstitialAds = new MMFeedAd[0];
        removeFromParent(nativeInterstitialView);
        nativeInterstitialView = null;
        isShowBanner = false;
        adState = false;
    }

    /**
     * Does nothing for null or for a view without a parent, and it expects the parent to be a
     * ViewGroup.
     */
    private static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
