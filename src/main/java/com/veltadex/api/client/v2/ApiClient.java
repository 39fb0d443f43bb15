/*
 * Lazily created singleton client for a v2 API base URL. The holder class builds it on the first
 * getInstance call.
 */
package com.veltadex.api.client.v2;

import com.veltadex.net.BaseApiClient;

public final class ApiClient extends BaseApiClient {

    private ApiClient() {
        super("https://api.app.example/v2/");
    }

    private static final class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
