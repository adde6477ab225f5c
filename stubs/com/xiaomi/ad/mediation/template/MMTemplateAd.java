/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * A loaded template: showAd renders a plain card into the config's template container; a tap
 * on the card is a click, a tap on its close mark dismisses it.
 */
public class MMTemplateAd {
    private final String id;
    private final ViewGroup container;
    private View view;

    MMTemplateAd(String id, ViewGroup container) {
        this.id = id;
        this.container = container;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    listener.onError(new MMAdError(-1, "no template container"));
                    return;
                }
                LinearLayout card = new LinearLayout(container.getContext());
                card.setBackgroundColor(Color.parseColor("#6A1B9A"));
                TextView body = new TextView(container.getContext());
                body.setText("Ad template " + id);
                body.setTextColor(Color.WHITE);
                body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                TextView close = new TextView(container.getContext());
                close.setText(" X ");
                close.setTextColor(Color.YELLOW);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdDismissed();
                    }
                });
                card.addView(body);
                card.addView(close);
                view = card;
                container.addView(card);
                listener.onAdLoaded();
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

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdShow();

        void onAdDismissed();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdClicked();
    }
}
