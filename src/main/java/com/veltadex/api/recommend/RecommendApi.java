/*
 * Single client for one fixed base URL; the holder class creates it once, on the first getInstance
 * call.
 */
package com.veltadex.api.recommend;

import com.veltadex.net.BaseApiClient;

public final class RecommendApi extends BaseApiClient {

    private RecommendApi() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final RecommendApi instance = new RecommendApi();
    }

    public static RecommendApi getInstance() {
        return SingletonHolder.instance;
    }
}
