/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL, created the first time
 * getInstance is called.
 */
package com.veltadex.api.welfare;

import com.veltadex.net.BaseApiClient;

public final class ActiveAppApiClient extends BaseApiClient {

    private ActiveAppApiClient() {
        super("https://order.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ActiveAppApiClient instance = new ActiveAppApiClient();
    }

    public static ActiveAppApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
