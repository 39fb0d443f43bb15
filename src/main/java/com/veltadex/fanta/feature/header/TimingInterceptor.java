/*
 * Network interceptor that reads the monotonic clock, then forwards the request unchanged and
 * returns the response as it came.
 */
package com.veltadex.fanta.feature.header;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        System.nanoTime();
        return chain.proceed(request);
    }

}
