/*
 * Callbacks that AdManager fires for a full-screen video: load outcome, show, video completion and
 * close.
 */
package com.dalnezo.sdk.ads;

public interface FullScreenAdListener {
    void onAdLoaded();

    void onAdFailed(String err);

    void onAdShow();

    void onAdShowFailed(String err);

    void onVideoComplete();

    void onAdClosed();

    void onAdClicked();
}
