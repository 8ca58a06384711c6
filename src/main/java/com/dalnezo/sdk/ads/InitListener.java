/*
 * Tells the caller whether AdManager found the ad SDK started by setAppInfo.
 */
package com.dalnezo.sdk.ads;

public interface InitListener {
    void onInitSuccess();

    void onInitFailed(String err);
}
