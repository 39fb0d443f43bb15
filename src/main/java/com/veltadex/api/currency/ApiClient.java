/*
 * Single client bound to the iap base address, created once by the holder class the first time
 * getInstance runs; later calls return the same object.
 */
package com.veltadex.api.currency;

import com.veltadex.net.BaseApiClient;

public final class ApiClient extends BaseApiClient {

    private ApiClient() {
        super("https://iap.app.example/android/iap/");
    }

    private static final class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
