/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * A splash ad: load shows it in the config's splash container, where a tap is a click and its
 * skip mark skips it; it is dismissed by itself after DURATION_MS.
 */
public class MMAdSplash extends MMAdLoader {
    public static final long DURATION_MS = 3000;

    private boolean ended;

    public MMAdSplash(Context context, String id) {
        super(id);
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = config.getContainer();
                if (container == null) {
                    listener.onError(new MMAdError(-1, "no splash container"));
                    return;
                }
                FrameLayout ad = new FrameLayout(container.getContext());
                ad.setBackgroundColor(Color.parseColor("#EF6C00"));
                TextView body = new TextView(container.getContext());
                body.setText("Ad splash " + id);
                body.setTextColor(Color.WHITE);
                body.setGravity(Gravity.CENTER);
                body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                TextView skip = new TextView(container.getContext());
                skip.setText("Skip");
                skip.setTextColor(Color.BLACK);
                skip.setBackgroundColor(Color.WHITE);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        end();
                        listener.onAdSkip();
                    }
                });
                ad.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (end()) {
                            listener.onAdDismissed();
                        }
                    }
                }, DURATION_MS);
            }
        }, new LoadError() {
            @Override
            public void onError(MMAdError error) {
                listener.onError(error);
            }
        });
    }

    /** True the first time: a splash ends once. */
    private boolean end() {
        boolean first = !ended;
        ended = true;
        return first;
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
