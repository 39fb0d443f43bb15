/*
 * Lazily built single client that passes its fixed base URL to BaseApiClient; getInstance always
 * returns that one object.
 */
package com.veltadex.api.recommend;

import com.veltadex.net.BaseApiClient;

public final class RecommendApiClient extends BaseApiClient {

    private RecommendApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final RecommendApiClient instance = new RecommendApiClient();
    }

    public static RecommendApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
