/*
 * Part of the stand-in for the Xiaomi ad service (see MMAdSdk): loads full-screen ads for one
 * placement, interstitials or, with rewarded, reward videos.
 */
package com.xiaomi.ad.mediation.fullscreen;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMAdFullScreen {
    private final String placementId;
    private final boolean rewarded;

    public MMAdFullScreen(Context context, String placementId, boolean rewarded) {
        this.placementId = placementId;
        this.rewarded = rewarded;
    }

    public void load(MMAdConfig config, final AdLoadListener listener) {
        MMAdSdk.answer(placementId, new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new MMFullScreenAd(rewarded));
            }
        }, new MMAdSdk.ErrorAnswer() {
            @Override
            public void onError(MMAdError error) {
                listener.onAdLoadError(error);
            }
        });
    }

    public interface AdLoadListener {
        void onAdLoaded(MMFullScreenAd ad);

        void onAdLoadError(MMAdError error);
    }
}
