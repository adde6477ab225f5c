/*
 * Holds the three integer switches from the remote config's data object.
 */
package com.mellador.common.bean;

/**
 * The "data" object of the BMS config answer.
 */
public class BmsConfig {
    public int rnAuth;
    public int rnAuthApi;
    public int rnNoAuthBtn;
}
