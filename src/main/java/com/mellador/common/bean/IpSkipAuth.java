/*
 * Holds the city name that the IP lookup returns, nested under info.
 */
package com.mellador.common.bean;

/**
 * The "data" object of the IP city answer.
 */
public class IpSkipAuth {
    public Info info;

    public static class Info {
        public String city;
    }
}
