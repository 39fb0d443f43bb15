/*
 * Provides the shared OkHttp client for HTTP DNS queries. It is the base client plus the
 * cache-rewriting network interceptor and, when an app context is set, a disk cache. Together they
 * let repeat lookups of a host be served from cache until the max-age taken from the answer runs
 * out.
 */
package com.veltadex.fanta.feature.httpdns;

import java.io.File;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.network.BaseClient;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class HttpDnsClient {

    private final OkHttpClient client;

    private HttpDnsClient() {
        File dir = null;
        // The holder builds this once, so if the context is still null at that moment the client
        // has no cache for the rest of the process.
        if (GlobalState.appContext != null) {
            dir = new File(GlobalState.appContext.getCacheDir(), "httpdns");
        }
        if (dir != null) {
            // The cache size is 10 * 1024 * 1024 = 10,485,760 bytes, kept in an httpdns folder
            // under the app cache directory.
            client = BaseClient.getInstance().getClient().newBuilder()
                    .addNetworkInterceptor(new CacheRewriteInterceptor())
                    .cache(new Cache(dir, 10 * 1024 * 1024))
                    .build();
        } else {
            client = BaseClient.getInstance().getClient().newBuilder()
                    .addNetworkInterceptor(new CacheRewriteInterceptor())
                    .build();
        }
    }

    private static final class HttpDnsClientHolder {
        private static final HttpDnsClient instance = new HttpDnsClient();
    }

    public static HttpDnsClient getInstance() {
        return HttpDnsClientHolder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
