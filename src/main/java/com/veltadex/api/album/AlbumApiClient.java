/*
 * Lazy holder singleton BaseApiClient on a different base URL from the account clients; the
 * private constructor makes getInstance the only way to obtain it.
 */
package com.veltadex.api.album;

import com.veltadex.net.BaseApiClient;

public final class AlbumApiClient extends BaseApiClient {

    private AlbumApiClient() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final AlbumApiClient instance = new AlbumApiClient();
    }

    public static AlbumApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
