/*
 * Lazy holder singleton with the same base URL as AlbumApiClient; the JVM builds the instance
 * once, when getInstance is first called.
 */
package com.veltadex.api.album;

import com.veltadex.net.BaseApiClient;

public final class ApiClient extends BaseApiClient {

    private ApiClient() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
