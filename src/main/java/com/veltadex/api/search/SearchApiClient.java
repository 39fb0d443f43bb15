/*
 * Singleton client for the api base URL, a separate instance from the other client in this package
 * that uses the same address.
 */
package com.veltadex.api.search;

import com.veltadex.net.BaseApiClient;

public final class SearchApiClient extends BaseApiClient {

    private SearchApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final SearchApiClient instance = new SearchApiClient();
    }

    public static SearchApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
