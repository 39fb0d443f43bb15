/*
 * Singleton client for the sub base URL, a separate instance from the other clients that use the
 * same address.
 */
package com.veltadex.api.reply;

import com.veltadex.net.BaseApiClient;

public final class ReplyApiManager extends BaseApiClient {

    private ReplyApiManager() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ReplyApiManager instance = new ReplyApiManager();
    }

    public static ReplyApiManager getInstance() {
        return SingletonHolder.instance;
    }
}
