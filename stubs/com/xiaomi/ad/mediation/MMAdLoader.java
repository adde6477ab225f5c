/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * What every ad kind's load shares: answers on the main looper, with one ad for a non-empty id,
 * or with an error while a test has set failLoads.
 */
public abstract class MMAdLoader {
    /** Set by tests only: every load then fails. */
    public static volatile boolean failLoads = false;

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String id;

    protected MMAdLoader(String id) {
        this.id = id;
    }

    public void onCreate() {
    }

    /** Posts the loaded or the error callback. */
    protected void answer(final Runnable loaded, final LoadError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failLoads || TextUtils.isEmpty(id)) {
                    error.onError(new MMAdError(-100, failLoads ? "no fill" : "empty ad id"));
                } else {
                    loaded.run();
                }
            }
        });
    }

    protected interface LoadError {
        void onError(MMAdError error);
    }
}
