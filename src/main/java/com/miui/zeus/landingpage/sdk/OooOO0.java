/*
 * Writes the message with Log.d under the given tag, and drops it while XiaomiSdk's debug flag is
 * off. That flag stays false until init sets it.
 */
package com.miui.zeus.landingpage.sdk;

import android.util.Log;

import com.mellador.xiaomi.XiaomiSdk;

/**
 * Debug log, written only when the game started the SDK with debug on.
 */
public class OooOO0 {

    public static void OooO00o(String tag, String msg) {
        if (XiaomiSdk.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
