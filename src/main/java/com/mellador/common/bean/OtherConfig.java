/*
 * Every field stays at 0 or null until a load sets it, so 0 means both off and not set.
 */
package com.mellador.common.bean;

/**
 * The merged config that the game receives; also the shape of the union config file.
 */
public class OtherConfig {
    public int realNameAuthOpen;
    public int apiAuth;
    public int skipAuth;
    public int fromServer;
    public int privacyOpen;
    public String privacyLink;
    public String termsLink;
    public int statInterval;
}
