/*
 * Stand-in: a small working replacement of the maker's HTTP library (not served by any
 * registry), written from its callers, over OkHttp and Gson.
 */
package com.mellador.httplib.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its method, url and parameters (query for GET, form body for POST).
 */
public class RequestParams {

    public enum RequestType {
        GET, POST
    }

    final RequestType type;
    final String url;
    final Map<String, String> params;

    private RequestParams(Builder builder) {
        this.type = builder.type;
        this.url = builder.url;
        this.params = builder.params;
    }

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    public static class Builder {
        private final RequestType type;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder(RequestType type) {
            this.type = type;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}
