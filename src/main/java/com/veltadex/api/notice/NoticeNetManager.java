/*
 * Single client for one fixed base URL; the private constructor and holder class make getInstance
 * return the same object every time.
 */
package com.veltadex.api.notice;

import com.veltadex.net.BaseApiClient;

public final class NoticeNetManager extends BaseApiClient {

    private NoticeNetManager() {
        super("https://horn.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final NoticeNetManager instance = new NoticeNetManager();
    }

    public static NoticeNetManager getInstance() {
        return SingletonHolder.instance;
    }
}
