/*
 * Adds a fixed set of headers to every request passing through the chain before handing it on.
 */
package com.veltadex.fanta.feature.header;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    /**
     * May be null, in which case requests pass through unchanged. The reference is stored as given
     * and read again on every request.
     */
    private final Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            // Blank keys and null values are skipped. header() replaces any value already set
            // under that name instead of adding a second one.
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = headers.get(key);
                if (value != null) {
                    builder.header(key, value);
                }
            }
        }
        // The request is built through the instrumentation helper, and that request is the one
        // sent on down the chain.
        return chain.proceed(builder instanceof Request.Builder
                ? OkHttp3Instrumentation.build(builder)
                : builder.build());
    }

}
