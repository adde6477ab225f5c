/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
