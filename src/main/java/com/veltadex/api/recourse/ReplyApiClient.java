/*
 * Lazily created single client with a fixed base URL; the private constructor prevents other
 * instances.
 */
package com.veltadex.api.recourse;

import com.veltadex.net.BaseApiClient;

public final class ReplyApiClient extends BaseApiClient {

    private ReplyApiClient() {
        super("https://wanted.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ReplyApiClient instance = new ReplyApiClient();
    }

    public static ReplyApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
