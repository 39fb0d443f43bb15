/*
 * Singleton sharing its base URL with ApiClient in this package, but it holds a separate instance.
 */
package com.veltadex.api.column;

import com.veltadex.net.BaseApiClient;

public final class ApiManager extends BaseApiClient {

    private ApiManager() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ApiManager instance = new ApiManager();
    }

    public static ApiManager getInstance() {
        return SingletonHolder.instance;
    }
}
