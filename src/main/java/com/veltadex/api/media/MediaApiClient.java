/*
 * Lazily built single client that passes one fixed base URL to BaseApiClient.
 */
package com.veltadex.api.media;

import com.veltadex.net.BaseApiClient;

public final class MediaApiClient extends BaseApiClient {

    private MediaApiClient() {
        super("https://speech.app.example/v1/");
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final MediaApiClient instance = new MediaApiClient();
    }

    public static MediaApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
