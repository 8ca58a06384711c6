/* Part of the stand-in for the Xiaomi ad service: see MMAdSdk. */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NO_FILL = 1;

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
