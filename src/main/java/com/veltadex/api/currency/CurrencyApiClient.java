/*
 * Another single client on the same iap base address as ApiClient and GKApi in this package, built
 * once when getInstance first runs.
 */
package com.veltadex.api.currency;

import com.veltadex.net.BaseApiClient;

public final class CurrencyApiClient extends BaseApiClient {

    private CurrencyApiClient() {
        super("https://iap.app.example/android/iap/");
    }

    private static final class SingletonHolder {
        private static final CurrencyApiClient instance = new CurrencyApiClient();
    }

    public static CurrencyApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
