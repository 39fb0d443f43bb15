/*
 * Lazily created single client whose fixed base URL is passed to BaseApiClient; every getInstance
 * call returns that one object.
 */
package com.veltadex.api.payment;

import com.veltadex.net.BaseApiClient;

public final class PaymentApiClient extends BaseApiClient {

    private PaymentApiClient() {
        super("https://iap.app.example/android/iap/");
    }

    private static final class SingletonHolder {
        private static final PaymentApiClient instance = new PaymentApiClient();
    }

    public static PaymentApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
