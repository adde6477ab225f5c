/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A loaded full-screen ad: showAd plays it through, so the listener hears shown, complete and
 * closed in that order.
 */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike a real full-screen ad, which appears over the given activity until the user closes
     * it, this stub ignores the activity, shows nothing and fires every callback in one posted
     * step.
     */
    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenInterstitialAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShown(MMFullScreenInterstitialAd.this);
                l.onAdVideoComplete(MMFullScreenInterstitialAd.this);
                l.onAdClosed(MMFullScreenInterstitialAd.this);
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);
    }
}
