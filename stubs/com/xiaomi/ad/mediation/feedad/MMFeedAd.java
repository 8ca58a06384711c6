/*
 * Part of the stand-in for the Xiaomi ad service (see MMAdSdk): one feed ad, whose title and
 * description name its placement; it has no icon and no images.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    private final String placementId;

    MMFeedAd(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "广告 " + placementId;
    }

    public String getDescription() {
        return "广告位 " + placementId + " 的广告";
    }

    public MMAdImage getIcon() {
        return null;
    }

    public List<MMAdImage> getImageList() {
        return new ArrayList<>();
    }

    /** Reports the ad shown, and a tap on any of the click views as a click. */
    public void registerView(Context context, ViewGroup adView, View container, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams adChoiceParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        listener.onAdShown(this);
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }
}
