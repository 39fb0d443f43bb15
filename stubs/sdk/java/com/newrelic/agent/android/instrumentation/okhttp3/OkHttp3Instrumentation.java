// Stand-in for the New Relic agent's
// com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation: it calls OkHttp and
// measures nothing.
package com.newrelic.agent.android.instrumentation.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }

    /**
     * Returns the client's own Call; the agent wraps it to time requests.
     */
    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    public static Response.Builder newBuilder(Response.Builder builder) {
        return builder;
    }

    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
        return builder.body(body);
    }
}
