/* Part of the stand-in for the Xiaomi ad service: an ad's image, of which this stand-in serves none. */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
