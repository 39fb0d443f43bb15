/*
 * One shared client for the speech list endpoints, on the same base address as speechv1.ApiClient;
 * the holder class creates it on first getInstance.
 */
package com.veltadex.api.speechlist;

import com.veltadex.net.BaseApiClient;

public final class SpeechApiClient extends BaseApiClient {

    private SpeechApiClient() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final SpeechApiClient instance = new SpeechApiClient();
    }

    public static SpeechApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
