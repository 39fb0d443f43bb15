/*
 * Single client for one fixed base URL, created lazily by the holder class on the first
 * getInstance call.
 */
package com.veltadex.api.ranking;

import com.veltadex.net.BaseApiClient;

public final class ApiClient extends BaseApiClient {

    private ApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
