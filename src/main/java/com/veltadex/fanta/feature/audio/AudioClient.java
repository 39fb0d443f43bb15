/*
 * Holds one shared OkHttp client for audio requests. It is derived from the base client, so it
 * keeps that client's interceptors, and it swaps in the HTTP DNS resolver with HTTP DNS tried
 * first.
 */
package com.veltadex.fanta.feature.audio;

import com.veltadex.fanta.feature.httpdns.HttpDnsResolver;
import com.veltadex.fanta.feature.network.BaseClient;

import okhttp3.OkHttpClient;

public final class AudioClient {

    private final OkHttpClient client;

    private AudioClient() {
        // Only the listed host goes through HTTP DNS. For any other hostname, the resolver's
        // lookup skips the HTTP query and uses system DNS.
        client = BaseClient.getInstance().getClient().newBuilder()
                .dns(new HttpDnsResolver(true, new String[]{"media.service.example"}))
                .build();
    }

    private static final class AudioClientHolder {
        private static final AudioClient instance = new AudioClient();
    }

    public static AudioClient getInstance() {
        return AudioClientHolder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

}
