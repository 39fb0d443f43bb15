/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL, built on the first
 * getInstance call.
 */
package com.veltadex.api.video;

import com.veltadex.net.BaseApiClient;

public final class VideoApiClient extends BaseApiClient {

    private VideoApiClient() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final VideoApiClient instance = new VideoApiClient();
    }

    public static VideoApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
