/*
 * Builds the header map for requests from the defaults of the request package's RequestHeaders,
 * written out in full because the simple names clash. The extras are laid over those defaults, so
 * an extra with the same name as a default wins. putHeader with a null value drops that extra.
 */
package com.veltadex.fanta.feature.network.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求的自定义 Header：默认的 app-referrer、fd-event（见 {@link com.veltadex.fanta.feature.request.RequestHeaders}），
 * 加上通过 putHeader 设置的 Header
 */
public final class RequestHeaders {

    private static final RequestHeaders INSTANCE = new RequestHeaders();

    private final Map<String, String> extraHeaders = new LinkedHashMap<>();

    private RequestHeaders() {
    }

    public static RequestHeaders getInstance() {
        return INSTANCE;
    }

    public synchronized void putHeader(String name, String value) {
        if (value == null) {
            extraHeaders.remove(name);
        } else {
            extraHeaders.put(name, value);
        }
    }

    public synchronized HashMap<String, String> getDefaultHeaders() {
        HashMap<String, String> headers = com.veltadex.fanta.feature.request.RequestHeaders.defaultHeaders();
        headers.putAll(extraHeaders);
        return headers;
    }
}
