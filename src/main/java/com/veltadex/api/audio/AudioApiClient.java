/*
 * Lazy holder singleton BaseApiClient with the same base URL as the other audio clients; the
 * private constructor makes getInstance the only way to obtain it.
 */
package com.veltadex.api.audio;

import com.veltadex.net.BaseApiClient;

public final class AudioApiClient extends BaseApiClient {

    private AudioApiClient() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final AudioApiClient instance = new AudioApiClient();
    }

    public static AudioApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
