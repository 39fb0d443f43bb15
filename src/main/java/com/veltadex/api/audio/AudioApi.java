/*
 * Lazy holder singleton client class on the same base URL as ApiClient4; it is not the Retrofit
 * interface AudioApi in the service package.
 */
package com.veltadex.api.audio;

import com.veltadex.net.BaseApiClient;

public final class AudioApi extends BaseApiClient {

    private AudioApi() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final AudioApi instance = new AudioApi();
    }

    public static AudioApi getInstance() {
        return SingletonHolder.instance;
    }
}
