/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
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
