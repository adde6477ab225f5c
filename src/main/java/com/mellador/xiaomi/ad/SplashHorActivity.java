/*
 * Inherits onCreate unchanged. newIntent is declared again because a static method cannot be
 * overridden, and the parent's version would start the portrait class.
 */
package com.mellador.xiaomi.ad;

import android.content.Context;
import android.content.Intent;

/**
 * The landscape splash: the same ad, the orientation fixed by the manifest.
 */
public class SplashHorActivity extends SplashActivity {

    public static Intent newIntent(Context context, String id) {
        return new Intent(context, SplashHorActivity.class).putExtra(EXTRA_ID, id);
    }
}
