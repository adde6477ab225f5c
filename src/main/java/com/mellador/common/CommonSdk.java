/*
 * Stores the game's application in AppUtils and keeps its channel string in a static field. init
 * must run first, because the preference helper reaches the application through AppUtils.
 */
package com.mellador.common;

import android.app.Application;

import com.mellador.common.utils.AppUtils;

/**
 * Start of the common layer: the game hands in its application and its channel before it asks
 * for the remote config.
 */
public class CommonSdk {

    /**
     * Stays empty until init runs.
     */
    private static String channel = "";

    public static void init(Application application, String channel) {
        AppUtils.setApplication(application);
        CommonSdk.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }
}
