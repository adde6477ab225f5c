/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    /** The code onFailed gets for a missing context or app id. */
    public static final int ERROR_INVALID_ARGUMENT = 1;

    /**
     * Succeeds on the main looper for a context and a non-empty app id, and fails otherwise.
     */
    public static void init(final Context context, final String appId, final String appName,
                            final MIMOAdSdkConfig config, final IMediationConfigInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(appId)) {
                    listener.onFailed(ERROR_INVALID_ARGUMENT);
                    return;
                }
                if (config != null && config.debug) {
                    Log.d("MiMoNewSdk", "ready: " + appId + " " + appName);
                }
                listener.onSuccess();
            }
        });
    }
}
