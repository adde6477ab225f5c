/*
 * Stores the debug switch and the game's callback object in statics, hands the activity to Utils,
 * then runs the new bridge's init and returns the bridge. Utils.sendCallback and the debug log
 * read those statics later.
 */
package com.mellador.xiaomi;

import android.app.Activity;

import com.mellador.xiaomi.ad.Ad;
import com.mellador.xiaomi.utils.Utils;
import com.miui.zeus.landingpage.sdk.OooO00o;

/**
 * Start of the ad channel module: the game hands in its activity, the debug switch and its
 * callback object (with a public adSdkCallback(int)), and gets the ad bridge back.
 */
public class XiaomiSdk {

    private static boolean debug;
    /**
     * Typed as Object, so the game's class needs no shared interface; Utils finds its method by
     * name.
     */
    private static Object adSdkCallback;

    public static OooO00o init(Activity activity, boolean debug, Object adSdkCallback) {
        XiaomiSdk.debug = debug;
        XiaomiSdk.adSdkCallback = adSdkCallback;
        Utils.setActivity(activity);
        Ad ad = new Ad();
        ad.OooO00o();
        return ad;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Object getAdSdkCallback() {
        return adSdkCallback;
    }
}
