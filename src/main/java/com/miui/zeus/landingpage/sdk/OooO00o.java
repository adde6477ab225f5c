/*
 * Declares the bridge that XiaomiSdk.init returns. The overloads are told apart by argument types:
 * an AdType, FeedType or String first argument picks the kind of ad and the action. In AdTest, a
 * map whose gravity is 2 docks the banner at the top centre, and an empty splash id resolves to
 * the first configured one.
 */
package com.miui.zeus.landingpage.sdk;

import com.mellador.xiaomi.ad.Ad.AdType;
import com.mellador.xiaomi.ad.Ad.FeedType;

import java.util.HashMap;

/**
 * The ad bridge that the game holds: init, preload, show and hide of every ad kind.
 */
public interface OooO00o {

    /** Initialises the ad SDK and builds the ad containers. */
    void OooO00o();

    void destroy();

    /** Preloads an ad of that type; an empty id takes the first configured one. */
    void OooO0O0(AdType type, String id);

    /** Preloads the first configured ad of that type. */
    void OooO00o(AdType type);

    /** Shows a banner, reward video or full-screen ad; an empty id takes the first configured one. */
    void OooO00o(AdType type, String id);

    /** The map may hold "gravity": 2 puts a banner at the top. */
    void OooO00o(AdType type, HashMap<Object, Object> map);

    /**
     * Combines an explicit id with the option map of the two-argument form.
     */
    void OooO00o(AdType type, String id, HashMap<Object, Object> map);

    /** Dismisses a feed ad. */
    void OooO00o(FeedType type, String id);

    /** Dismisses a feed ad; close is true when the user tapped its close control. */
    void OooO00o(FeedType type, String id, boolean close);

    /** Shows a feed ad: style 1 to 3 for the interstitial; the sign of a margin picks its side. */
    void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin);

    /**
     * The seven-argument feed form adds a bottom margin to the six-argument one.
     */
    void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin);

    /**
     * In AdTest, a feed banner with feedGravity 2 docks at the top. With mTopMargin -30, the card
     * gets a bottom margin of 30.
     */
    void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin, int feedGravity);

    /**
     * Adds feedOption to the gravity form of the feed call.
     */
    void OooO00o(String id, FeedType type, int style, int mTopMargin, int mLeftMargin, int mRightMargin, int mBottomMargin, int feedGravity, int feedOption);

    /** Shows the first configured banner, reward video or full-screen ad. */
    void OooO0O0(AdType type);

    /** Hides the banner and preloads the next. */
    void OooO0O0(String id);

    /** Shows a template ad with a Gravity constant. */
    void OooO00o(String id, int gravity);

    /**
     * The margins go on the template container. In AdTest, Gravity.CENTER with mTopMargin 20 gives
     * that container a top margin of 20.
     */
    void OooO00o(String id, int gravity, int mTopMargin, int mLeftMargin, int mRightMargin);

    /** Hides a template ad. */
    void OooO00o(String id);

    /** Opens a splash ad: type 1 portrait, 2 landscape, else by the orientation. */
    void OooO0O0(String id, int type);
}
