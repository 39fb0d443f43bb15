/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v2 base URL; the private constructor
 * leaves getInstance as the only way in.
 */
package com.veltadex.api.timelinev2;

import com.veltadex.net.BaseApiClient;

public final class RetrofitClient extends BaseApiClient {

    private RetrofitClient() {
        super("https://feed.app.example/v2/");
    }

    private static final class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }
}
