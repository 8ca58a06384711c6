/*
 * Part of the stand-in for the Xiaomi ad service (see MMAdSdk): one full-screen ad. Showing it
 * reports shown, video complete, reward (reward videos only) and closed, in that order; nothing is
 * drawn.
 */
package com.xiaomi.ad.mediation.fullscreen;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdSdk;

public class MMFullScreenAd {
    private final boolean rewarded;
    private AdInteractionListener listener;

    MMFullScreenAd(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        MMAdSdk.post(new Runnable() {
            @Override
            public void run() {
                AdInteractionListener events = listener;
                if (events == null) {
                    return;
                }
                events.onAdShown();
                events.onAdVideoComplete();
                if (rewarded) {
                    events.onAdReward();
                }
                events.onAdClosed();
            }
        });
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    public interface AdInteractionListener {
        void onAdShown();

        void onAdVideoComplete();

        void onAdReward();

        void onAdClosed();
    }
}
