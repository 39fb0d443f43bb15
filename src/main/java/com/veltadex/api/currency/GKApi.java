/*
 * Lazily created single client on the iap base address; every getInstance call returns the one
 * object held by SingletonHolder.
 */
package com.veltadex.api.currency;

import com.veltadex.net.BaseApiClient;

public final class GKApi extends BaseApiClient {

    private GKApi() {
        super("https://iap.app.example/android/iap/");
    }

    private static final class SingletonHolder {
        private static final GKApi instance = new GKApi();
    }

    public static GKApi getInstance() {
        return SingletonHolder.instance;
    }
}
