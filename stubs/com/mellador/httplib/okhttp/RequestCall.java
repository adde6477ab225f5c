/*
 * Stand-in: a small working replacement of the maker's HTTP library (not served by any
 * registry), written from its callers, over OkHttp and Gson.
 */
package com.mellador.httplib.okhttp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request asynchronously and hands the outcome to a Result. A failed request (no
 * answer, or a status outside 2xx) is sent again as often as the Result's retryCount says
 * before onFail. The system property httplib.host (e.g. http://127.0.0.1:8090), when set,
 * replaces scheme, host and port of every request.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final RequestParams params;
    private long connTimeOut = 10000;
    private long writeTimeOut = 10000;
    private long readTimeOut = 10000;

    RequestCall(RequestParams params) {
        this.params = params;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public <T> void execute(final Result<T> result) {
        final OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .build();
        final Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            result.onFail(new FailResponse<T>(-1, e.getMessage()));
            return;
        }
        send(client, request, result, result.getRetryCount());
    }

    private <T> void send(final OkHttpClient client, final Request request, final Result<T> result, final int retriesLeft) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    failed(-1, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    result.onResponse(body);
                } else {
                    failed(response.code(), response.message());
                }
            }

            private void failed(int code, String msg) {
                if (retriesLeft > 0) {
                    send(client, request, result, retriesLeft - 1);
                } else {
                    result.onFail(new FailResponse<T>(code, msg));
                }
            }
        });
    }

    private Request buildRequest() {
        HttpUrl url = HttpUrl.get(params.url);
        String host = System.getProperty("httplib.host");
        if (host != null && !host.isEmpty()) {
            HttpUrl to = HttpUrl.get(host);
            url = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        if (params.type == RequestParams.RequestType.GET) {
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, String> e : params.params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }
}
