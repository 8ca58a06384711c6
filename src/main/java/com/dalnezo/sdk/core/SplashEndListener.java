package com.dalnezo.sdk.core;

/**
 * Hears that the Xiaomi game-center SDK's own splash has ended.
 */
public interface SplashEndListener {
    void onMiSplashEnd();
}
