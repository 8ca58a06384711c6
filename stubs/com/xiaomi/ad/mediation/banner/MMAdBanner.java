/* Part of the stand-in for the Xiaomi ad service (see MMAdSdk): loads banner ads for one placement. */
package com.xiaomi.ad.mediation.banner;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMAdBanner {
    private final Context context;
    private final String placementId;

    public MMAdBanner(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        MMAdSdk.answer(placementId, new Runnable() {
            @Override
            public void run() {
                listener.onBannerAdLoaded(new MMBannerAd(context, placementId, config));
            }
        }, new MMAdSdk.ErrorAnswer() {
            @Override
            public void onError(MMAdError error) {
                listener.onBannerAdLoadError(error);
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(MMBannerAd ad);

        void onBannerAdLoadError(MMAdError error);
    }
}
