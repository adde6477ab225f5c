/*
 * Stand-in: a small working replacement of the maker's HTTP library (not served by any
 * registry), written from its callers, over OkHttp and Gson.
 */
package com.mellador.httplib.okhttp;

/**
 * Why a request failed: the envelope's code and msg, the HTTP status, or -1 when no answer came.
 */
public class FailResponse<T> {
    public final int code;
    public final String msg;

    public FailResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
