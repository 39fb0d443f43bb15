/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL; the private constructor
 * leaves getInstance as the only way in.
 */
package com.veltadex.api.weixin;

import com.veltadex.net.BaseApiClient;

public final class WeixinApiClient extends BaseApiClient {

    private WeixinApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final WeixinApiClient instance = new WeixinApiClient();
    }

    public static WeixinApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
