/*
 * Part of the stand-in for the Xiaomi ad service (see MMAdSdk): one banner ad, shown as a plain
 * solid placeholder in the container that its load was given.
 */
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    private final TextView view;
    private final MMAdConfig config;

    MMBannerAd(Context context, String placementId, MMAdConfig config) {
        this.config = config;
        view = new TextView(context);
        view.setText("Banner " + placementId);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(33, 150, 243));
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void show(AdInteractionListener listener) {
        config.getBannerContainer().addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }

    /** Takes the banner out of its container. */
    public void destroy() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface AdInteractionListener {
        void onAdShow();
    }
}
