/*
 * Lazily created singleton BaseApiClient for a fixed v1 base address. The holder class is loaded
 * on the first getInstance call, and the private constructor prevents more instances.
 */
package com.veltadex.api.homepage;

import com.veltadex.net.BaseApiClient;

public final class HomepageApiClient extends BaseApiClient {

    private HomepageApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final HomepageApiClient instance = new HomepageApiClient();
    }

    public static HomepageApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
