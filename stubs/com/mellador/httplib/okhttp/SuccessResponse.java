/*
 * Stand-in: a small working replacement of the maker's HTTP library (not served by any
 * registry), written from its callers, over OkHttp and Gson.
 */
package com.mellador.httplib.okhttp;

/**
 * The envelope's data object, as JSON text and as T.
 */
public class SuccessResponse<T> {
    public String jsonString;
    public T data;
}
