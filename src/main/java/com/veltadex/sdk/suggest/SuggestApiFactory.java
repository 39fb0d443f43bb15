/*
 * Singleton client for the api base URL, created lazily through a holder class the first time
 * getInstance is called and then shared by every caller.
 */
package com.veltadex.sdk.suggest;

import com.veltadex.net.BaseApiClient;

public final class SuggestApiFactory extends BaseApiClient {

    private SuggestApiFactory() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final SuggestApiFactory instance = new SuggestApiFactory();
    }

    public static SuggestApiFactory getInstance() {
        return SingletonHolder.instance;
    }
}
