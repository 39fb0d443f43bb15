/*
 * Lazily builds a single AccountSearchApiFactory, configured with a fixed base URL through
 * BaseApiClient.
 */
package com.veltadex.sdk.search;

import com.veltadex.net.BaseApiClient;

public final class AccountSearchApiFactory extends BaseApiClient {

    private AccountSearchApiFactory() {
        super("https://api.app.example/v1/");
    }

    /**
     * The JVM runs this holder's initializer once, when getInstance first reads it, so every
     * caller shares one instance.
     */
    private static final class SingletonHolder {
        private static final AccountSearchApiFactory instance = new AccountSearchApiFactory();
    }

    public static AccountSearchApiFactory getInstance() {
        return SingletonHolder.instance;
    }
}
