/*
 * Supplies one shared BaseApiClient subclass bound to a fixed base URL used by no other client
 * here, created on the first getInstance call.
 */
package com.veltadex.api.wallet;

import com.veltadex.net.BaseApiClient;

public final class WalletApiClient extends BaseApiClient {

    private WalletApiClient() {
        super("https://iap.app.example/android/iap/");
    }

    private static final class SingletonHolder {
        private static final WalletApiClient instance = new WalletApiClient();
    }

    public static WalletApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
