/*
 * Single shared client for one fixed base URL, created lazily through the holder class on the
 * first getInstance call.
 */
package com.veltadex.api.notice;

import com.veltadex.net.BaseApiClient;

public final class NoticeApi extends BaseApiClient {

    private NoticeApi() {
        super("https://horn.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final NoticeApi instance = new NoticeApi();
    }

    public static NoticeApi getInstance() {
        return SingletonHolder.instance;
    }
}
