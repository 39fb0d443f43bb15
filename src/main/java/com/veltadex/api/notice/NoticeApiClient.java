/*
 * Lazily created single client that passes its fixed base URL to BaseApiClient; the private
 * constructor blocks other instances.
 */
package com.veltadex.api.notice;

import com.veltadex.net.BaseApiClient;

public final class NoticeApiClient extends BaseApiClient {

    private NoticeApiClient() {
        super("https://horn.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final NoticeApiClient instance = new NoticeApiClient();
    }

    public static NoticeApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
