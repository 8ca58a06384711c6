/*
 * Banner callbacks that AdManager.loadBanner maps the default banner's events onto.
 */
package com.dalnezo.sdk.core;

public interface BannerAdListener {
    void onLoadSuccess();

    void onLoadFailed(String msg);

    void onShowSuccess();

    void onShowFailed(String msg);

    void onClosed();
}
