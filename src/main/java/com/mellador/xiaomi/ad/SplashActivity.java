/*
 * Shows one splash ad in an activity of its own. onCreate adds a full-size container to the
 * content view and gives the container and the activity to the mediation splash. It then loads the
 * ad id from the intent. The listener passes impressions and clicks to Ad.reportAdEvent and
 * finishes the activity on skip, dismissal or error.
 */
package com.mellador.xiaomi.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.landingpage.sdk.OooOO0;
import com.mellador.xiaomi.utils.BmsUtils;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * Shows the splash ad of the "id" extra full screen (portrait) and closes when it ends.
 */
public class SplashActivity extends Activity {

    public static final String EXTRA_ID = "id";

    public static Intent newIntent(Context context, String id) {
        return new Intent(context, SplashActivity.class).putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the intent lacks the extra; newIntent always sets it.
        final String id = getIntent().getStringExtra(EXTRA_ID);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup content = findViewById(android.R.id.content);
        // The container is attached before load, so the splash has a view in the window to draw
        // into.
        content.addView(container);

        MMAdSplash splash = new MMAdSplash(this, id);
        splash.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        // The config carries both the activity and the container that the ad will use.
        adConfig.setSplashActivity(this);
        adConfig.setSplashContainer(container);
        splash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                Ad.reportAdEvent(BmsUtils.BmsAct.AdImpression, id, Ad.AdType.splash);
            }

            @Override
            public void onAdClicked() {
                Ad.reportAdEvent(BmsUtils.BmsAct.AdClick, id, Ad.AdType.splash);
            }

            @Override
            public void onAdSkip() {
                // A skip ends the activity. Without finish, the empty container would stay over
                // the game.
                finish();
            }

            @Override
            public void onAdDismissed() {
                // A dismissal also finishes, as a skip does.
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                OooOO0.OooO00o(Ad.logTag, "splash error," + error.errorMessage);
                // An error finishes the activity too, so a failed splash does not leave a blank
                // screen. The message is logged only when debug is on.
                finish();
            }
        });
        // The request event is sent once load has been called. It is sent on every launch, whether
        // or not the ad fills.
        Ad.reportAdEvent(BmsUtils.BmsAct.AdRequest, id, Ad.AdType.splash);
    }
}
