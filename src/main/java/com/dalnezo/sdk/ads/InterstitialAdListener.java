/*
 * Callbacks for an interstitial, used by both the full-screen and the native interstitial paths.
 */
package com.dalnezo.sdk.ads;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdFailed(String err);

    void onAdShow();

    void onAdShowFailed(String err);

    void onAdClosed();
}
