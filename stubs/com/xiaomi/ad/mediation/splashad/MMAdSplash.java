/*
 * Part of the stand-in for the Xiaomi ad service (see MMAdSdk): a splash ad, shown as a plain
 * placeholder in its container and dismissed right after.
 */
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdSdk;

public class MMAdSplash {
    private final Activity activity;
    private final String placementId;

    public MMAdSplash(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MMAdSdk.answer(placementId, new Runnable() {
            @Override
            public void run() {
                View placeholder = new View(activity);
                placeholder.setBackgroundColor(Color.rgb(255, 152, 0));
                config.getSplashContainer().addView(placeholder);
                listener.onAdShow();
                listener.onAdDismissed();
            }
        }, new MMAdSdk.ErrorAnswer() {
            @Override
            public void onError(MMAdError error) {
                listener.onError(error);
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdDismissed();

        void onAdSkip();

        void onAdClicked();
    }
}
