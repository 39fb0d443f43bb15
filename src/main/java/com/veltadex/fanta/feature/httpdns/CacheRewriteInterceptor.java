/*
 * Network interceptor for HTTP DNS answers. It copies the TTL from a successful body into a
 * Cache-Control max-age header, so the HTTP cache keeps the answer for that many seconds. Because
 * it reads the whole body as a string, it replaces the body with a new one built from that string.
 */
package com.veltadex.fanta.feature.httpdns;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class CacheRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Response.Builder builder = null;
        if ((Object) response instanceof Response.Builder) {
            builder = OkHttp3Instrumentation.newBuilder((Response.Builder) (Object) response);
        } else {
            builder = response.newBuilder();
        }
        // Unsuccessful responses come back rebuilt but still carrying their original, unread body.
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                // string() reads the body to the end, which is why a fresh body must be attached
                // below.
                String string = body.string();
                if (!TextUtils.isEmpty(string)) {
                    try {
                        // the answer is "ip;ip,ttl": reuse the TTL as the cache max-age
                        String[] list = string.split(",");
                        if (list.length > 1) {
                            String content = list[1];
                            if (!TextUtils.isEmpty(content)) {
                                builder.header("Cache-Control", String.format("max-age=%s", content));
                            }
                        }
                    } catch (Exception e) {
                        // keep the response without a cache header
                    }
                }
                // Keeps the original content type. This step also runs when the string is empty,
                // so the caller always gets a readable body.
                body = ResponseBody.create(body.contentType(), string);
                if (builder instanceof Response.Builder) {
                    OkHttp3Instrumentation.body(builder, body);
                } else {
                    builder.body(body);
                }
            }
        }
        return builder.build();
    }

}
