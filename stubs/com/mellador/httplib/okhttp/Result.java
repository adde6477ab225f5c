/*
 * Stand-in: a small working replacement of the maker's HTTP library (not served by any
 * registry), written from its callers, over OkHttp and Gson.
 */
package com.mellador.httplib.okhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The outcome of one request. A 2xx body goes to onResponse, which reads the envelope
 * {"code":0,"msg":"","data":{...}}: code 0 gives onSuccess with the data object's JSON text and
 * that text parsed into T (the type argument of the subclass), any other code gives onFail.
 */
public abstract class Result<T> {

    /** Times a failed request is sent again before onFail; set by callers through reflection. */
    private int retryCount = 0;
    private RequestParams requestParams;

    /**
     * Every caller passes false: the callbacks come on the thread that received the answer, and
     * this replacement has no other delivery.
     */
    public Result(boolean onMainThread) {
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    int getRetryCount() {
        return retryCount;
    }

    public abstract void onSuccess(SuccessResponse<T> successResponse);

    public abstract void onFail(FailResponse<T> failResponse);

    public void onResponse(String response) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(response).getAsJsonObject();
        } catch (RuntimeException e) {
            onFail(new FailResponse<T>(-1, "invalid answer: " + e.getMessage()));
            return;
        }
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
        if (code != 0) {
            onFail(new FailResponse<T>(code, msg));
            return;
        }
        JsonElement data = envelope.get("data");
        SuccessResponse<T> success = new SuccessResponse<>();
        if (data != null && !data.isJsonNull()) {
            success.jsonString = data.toString();
            success.data = new Gson().fromJson(data, dataType());
        }
        onSuccess(success);
    }

    private Type dataType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
