/*
 * Stand-in for the ad mediation SDK (an outside ad service, not rebuilt): only what the ad
 * layer calls, answering on the main looper as a real SDK would, with no network.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A loaded feed ad: its texts and one image (a small solid placeholder as a data URI); the
 * caller draws the card and registerView wires the click views and reports the show.
 */
public class MMFeedAd {
    private static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAYAAACzzX7wAAAAEklEQVR42mOQLLv0Hx9moL0CAGjBTAEMSn5gAAAAAElFTkSuQmCC";

    private final String id;
    private final List<View> registered = new ArrayList<>();

    MMFeedAd(String id) {
        this.id = id;
    }

    public String getTitle() {
        return "Ad feed " + id;
    }

    public String getDescription() {
        return "A feed ad of the stand-in SDK";
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage(IMAGE));
    }

    public void registerView(Context context, ViewGroup wrapper, View container, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams adChoicesParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            if (view == null) {
                continue;
            }
            registered.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public void destroy() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
