/*
 * Callbacks for a reward video; onReward follows the SDK's reward event.
 */
package com.dalnezo.sdk.ads;

public interface RewardVideoAdListener {
    void onAdLoaded();

    void onAdFailed(String err);

    void onAdShow();

    void onVideoComplete();

    void onAdClosed();

    void onReward();

    void onAdClicked();
}
