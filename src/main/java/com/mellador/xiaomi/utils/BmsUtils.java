/*
 * Builds one report through a builder that collects an act and key-value pairs. send then posts
 * them as form fields through the httplib request classes. The act is sent first under its enum
 * name, followed by the pairs in the order they were put. For example, AdClick with tab2 set to
 * banner_1 gives a body that starts act=AdClick and contains tab2=banner_1.
 */
package com.mellador.xiaomi.utils;

import com.mellador.httplib.okhttp.FailResponse;
import com.mellador.httplib.okhttp.RequestParams;
import com.mellador.httplib.okhttp.Result;
import com.mellador.httplib.okhttp.SuccessResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One ad event for the vendor's report endpoint: act is the event's name, the pairs go along as
 * form fields. The answer is ignored.
 */
public class BmsUtils {

    /**
     * The names are sent as they are, so renaming a constant changes what the endpoint receives.
     */
    public enum BmsAct {
        AdRequestAll, AdRequest, AdFill, AdImpression, AdClick
    }

    private static final String REPORT_URL = "https://op-data.vendor.example/common/bms/v2/report";

    private final BmsAct act;
    private final Map<String, String> params;

    private BmsUtils(Builder builder) {
        this.act = builder.act;
        // The builder's map is taken over, not copied. A put on the same builder after build still
        // changes this report's fields.
        this.params = builder.params;
    }

    public void send() {
        RequestParams.Builder builder = new RequestParams.Builder(RequestParams.RequestType.POST)
                .url(REPORT_URL)
                .addParams("act", act.name());
        // The pairs follow the act in the builder's map order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addParams(e.getKey(), e.getValue());
        }
        // Neither handler does anything, so a success or a failure never reaches the caller of
        // send.
        Result<Object> result = new Result<Object>(false) {
            @Override
            public void onSuccess(SuccessResponse<Object> successResponse) {
            }

            @Override
            public void onFail(FailResponse<Object> failResponse) {
            }
        };
        RequestParams params = builder.build();
        result.setRequestParams(params);
        params.buildCall().execute(result);
    }

    public static class Builder {
        private final BmsAct act;
        /**
         * LinkedHashMap keeps the fields in put order. A repeated key keeps its first position but
         * takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder(BmsAct act) {
            this.act = act;
        }

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public BmsUtils build() {
            return new BmsUtils(this);
        }
    }
}
