/*
 * Singleton client for the sub base URL, a separate instance from the other clients that use the
 * same address.
 */
package com.veltadex.api.reply;

import com.veltadex.net.BaseApiClient;

public final class ReplyApiClient extends BaseApiClient {

    private ReplyApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ReplyApiClient instance = new ReplyApiClient();
    }

    public static ReplyApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
