/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A loaded banner: show puts a plain view into the config's banner container.
 */
public class MMBannerAd {
    private final String id;
    private final ViewGroup container;
    private TextView view;

    MMBannerAd(String id, ViewGroup container) {
        this.id = id;
        this.container = container;
    }

    public void show(final AdBannerActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    listener.onAdRenderFail(-1, "no banner container");
                    return;
                }
                view = new TextView(container.getContext());
                view.setText("Ad banner " + id);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#2E7D32"));
                view.setGravity(Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int code, String msg);

        void onAdShow();

        void onAdDismissed();

        void onAdClicked();
    }
}
