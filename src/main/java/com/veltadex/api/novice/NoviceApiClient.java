/*
 * Lazily built single client bound to one fixed base URL; the JVM initialises the holder once, on
 * the first getInstance call.
 */
package com.veltadex.api.novice;

import com.veltadex.net.BaseApiClient;

public final class NoviceApiClient extends BaseApiClient {

    private NoviceApiClient() {
        super("https://order.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final NoviceApiClient instance = new NoviceApiClient();
    }

    public static NoviceApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
