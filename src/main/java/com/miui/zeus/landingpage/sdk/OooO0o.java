package com.miui.zeus.landingpage.sdk;

/**
 * The codes that the game's adSdkCallback(int) receives.
 */
public class OooO0o {
    /** The reward video's reward is granted. */
    public static final int OooO00o = 1001;
    /** The reward video closed. */
    public static final int OooO0O0 = 1002;
    /** The reward video failed to load or show. */
    public static final int OooO0OO = 1003;
    /** The reward video shows. */
    public static final int OooO0Oo = 1004;
    /** The full-screen ad shows. */
    public static final int OooO0o0 = 1005;
    /** The full-screen ad closed. */
    public static final int OooO0o = 1006;
    /** The full-screen ad failed to load or render. */
    public static final int OooO0oO = 1007;
    /** A feed ad shows (any kind). */
    public static final int OooO0oo = 1008;
    /** A feed ad failed (any kind). */
    public static final int OooO = 1009;
    /** A feed ad is dismissed (any kind). */
    public static final int OooOO0 = 1010;
    /** The banner shows. */
    public static final int OooOO0O = 1011;
    /** The banner failed to load or show. */
    public static final int OooOO0o = 1012;
    /** The banner is hidden. */
    public static final int OooOOO0 = 1013;
    /** The feed banner shows. */
    public static final int OooOOO = 1014;
    /** The feed banner failed. */
    public static final int OooOOOO = 1015;
    /** The feed banner is dismissed by a click or an error. */
    public static final int OooOOOo = 1016;
    /** The feed interstitial shows. */
    public static final int OooOOo0 = 1017;
    /** The feed interstitial failed. */
    public static final int OooOOo = 1018;
    /** The feed interstitial is dismissed by a click or an error. */
    public static final int OooOOoo = 1019;
    /** The large-picture feed shows. */
    public static final int OooOo00 = 1020;
    /** The large-picture feed failed. */
    public static final int OooOo0 = 1021;
    /** The large-picture feed is dismissed by a click or an error. */
    public static final int OooOo0O = 1022;
    /** The ad SDK is ready. */
    public static final int OooOo0o = 1023;
    /** The ad SDK failed to initialise. */
    public static final int OooOo = 1024;
    /** The feed interstitial is clicked. */
    public static final int OooOoO0 = 1025;
    /** The full-screen ad is clicked. */
    public static final int OooOoO = 1026;
    /** The feed banner is closed by the user. */
    public static final int OooOoo = 1027;
    /** The large-picture feed is closed by the user. */
    public static final int OooOooO = 1028;
    /** The feed interstitial is closed by the user. */
    public static final int OooOooo = 1029;
    /** The template ad is hidden after the SDK dismissed it. */
    public static final int Oooo000 = 1030;
    /** The template ad is hidden by the game or an error. */
    public static final int Oooo00O = 1031;
    /** The template ad failed to load or render. */
    public static final int Oooo00o = 1032;
    /** The template ad shows. */
    public static final int Oooo0 = 1033;
    /** The SDK dismissed the template ad. */
    public static final int Oooo0O0 = 1034;
}
