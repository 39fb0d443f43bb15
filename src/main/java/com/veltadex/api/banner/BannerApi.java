/*
 * Singleton client for a v1 API base URL. The nested holder class creates it once, on the first
 * getInstance call.
 */
package com.veltadex.api.banner;

import com.veltadex.net.BaseApiClient;

public final class BannerApi extends BaseApiClient {

    private BannerApi() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final BannerApi instance = new BannerApi();
    }

    public static BannerApi getInstance() {
        return SingletonHolder.instance;
    }
}
