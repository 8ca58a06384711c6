/*
 * Holds the app's ad placement ids and native-ad layout values in one mutable object.
 * AdInitParamBuilder fills this object field by field and hands it out through build. Width and
 * height are fixed layout constants rather than stored values. Both placement lists start empty,
 * so a param built without them gives AdManager no native ads, and its per-placement loops do
 * nothing.
 */
package com.dalnezo.sdk.core;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad placements and layout for AdManager, made with AdInitParamBuilder.
 */
public class AdInitParam {
    private int orientation;
    private int bannerGravity;
    private int bannerRefreshInterval;
    private int nativeAdLeft;
    private int nativeAdTop;
    private String appId;
    private String appKey;
    private String bannerPosId;
    private String interstitialPosId;
    private String rewardVideoPosId;
    /**
     * The default is an empty list rather than null, so AdManager's size-based loops and its array
     * allocation work when no native placements are set.
     */
    private List<String> nativeBannerPosIds = new ArrayList<>();
    private List<String> nativeInterstitialPosIds = new ArrayList<>();

    /**
     * The native banner placements.
     */
    public List<String> getPlacementIds() {
        // Returns the list itself, not a copy. AdManager builds one NativeBannerAd per entry, so
        // the list's size sets how many native banners exist.
        return nativeBannerPosIds;
    }

    public List<String> getNativeInterstitialPosIds() {
        return nativeInterstitialPosIds;
    }

    public int getGravity() {
        return bannerGravity;
    }

    /**
     * The native banner's first width and height; NativeBannerAd.loadNativeAd resizes it.
     */
    public int getWidth() {
        // MATCH_PARENT is a negative layout flag, not a pixel width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getNativeAdLeft() {
        return nativeAdLeft;
    }

    public int getNativeAdTop() {
        return nativeAdTop;
    }

    public String getBannerPosId() {
        return bannerPosId;
    }

    public String getInterstitialPosId() {
        return interstitialPosId;
    }

    public String getRewardVideoPosId() {
        return rewardVideoPosId;
    }

    public static class AdInitParamBuilder {
        /**
         * The builder writes into a single instance from the start. build therefore returns that
         * same object on every call, and setter calls made after build still change it.
         */
        private final AdInitParam param = new AdInitParam();

        public AdInitParamBuilder orientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public AdInitParamBuilder bannerGravity(int bannerGravity) {
            param.bannerGravity = bannerGravity;
            return this;
        }

        public AdInitParamBuilder bannerRefreshInterval(int bannerRefreshInterval) {
            param.bannerRefreshInterval = bannerRefreshInterval;
            return this;
        }

        public AdInitParamBuilder nativeAdLeft(int nativeAdLeft) {
            param.nativeAdLeft = nativeAdLeft;
            return this;
        }

        public AdInitParamBuilder nativeAdTop(int nativeAdTop) {
            param.nativeAdTop = nativeAdTop;
            return this;
        }

        public AdInitParamBuilder appId(String appId) {
            param.appId = appId;
            return this;
        }

        public AdInitParamBuilder appKey(String appKey) {
            param.appKey = appKey;
            return this;
        }

        public AdInitParamBuilder bannerPosId(String bannerPosId) {
            param.bannerPosId = bannerPosId;
            return this;
        }

        public AdInitParamBuilder interstitialPosId(String interstitialPosId) {
            param.interstitialPosId = interstitialPosId;
            return this;
        }

        public AdInitParamBuilder rewardVideoPosId(String rewardVideoPosId) {
            param.rewardVideoPosId = rewardVideoPosId;
            return this;
        }

        /**
         * Stores the caller's list by reference, so later changes to that list show up in the
         * param.
         */
        public AdInitParamBuilder nativeBannerPosIds(List<String> nativeBannerPosIds) {
            param.nativeBannerPosIds = nativeBannerPosIds;
            return this;
        }

        public AdInitParamBuilder nativeInterstitialPosIds(List<String> nativeInterstitialPosIds) {
            param.nativeInterstitialPosIds = nativeInterstitialPosIds;
            return this;
        }

        public AdInitParam build() {
            return param;
        }
    }
}
