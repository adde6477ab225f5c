/*
 * Writes strings and booleans to one private preference file. It reaches that file through the
 * Application that AppUtils holds, so CommonSdk.init must run first.
 */
package com.mellador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The common layer's values, in one SharedPreferences file.
 */
public class SpHelper {

    public static final String FILE_NAME = "mellador_common";

    private static SharedPreferences prefs() {
        return AppUtils.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background, but the new value can be read from the
        // preferences at once.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
