/*
 * Each factory builds a new config: create(), get(), getDefault(), getInstance(), getConfig() and
 * current() all return a fresh instance with the default headers, and none of them caches one. The
 * header map comes from RequestHeaders and is stored as it is received.
 */
package com.veltadex.fanta.feature.api.config;

import com.veltadex.fanta.feature.request.RequestHeaders;

import java.util.Map;

/**
 * What a service call sends besides its own parameters: the app's request headers
 * (app-referrer, fd-event) and the hosts the API lives on.
 */
public final class ApiConfig {

    private static final String BASE_URL = "https://api.app.example/v1/";

    private static final String HOST = "www.app.example";

    private final Map<String, String> headers;

    private ApiConfig(Map<String, String> headers) {
        this.headers = headers;
    }

    public static ApiConfig create() {
        return new ApiConfig(RequestHeaders.defaultHeaders());
    }

    /**
     * Builds headers from the given referrer and fd-event values instead of the defaults.
     */
    public static ApiConfig create(String referrer, String fdEvent) {
        return new ApiConfig(RequestHeaders.headers(referrer, fdEvent));
    }

    public static ApiConfig get() {
        return create();
    }

    public static ApiConfig getDefault() {
        return create();
    }

    public static ApiConfig getInstance() {
        return create();
    }

    public static ApiConfig getConfig() {
        return create();
    }

    public static ApiConfig current() {
        return create();
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Static, so it asks RequestHeaders for the defaults again on each call, without reference to
     * any instance's map.
     */
    public static Map<String, String> getAuthHeaders() {
        return RequestHeaders.defaultHeaders();
    }

    /**
     * Every instance returns the same host; it is an instance method even though the value is
     * static.
     */
    public String getHost() {
        return HOST;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
