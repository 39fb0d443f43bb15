/*
 * Single shared client for the feed v1 base address, passed to BaseApiClient; the holder class
 * builds it once, on the first getInstance call.
 */
package com.veltadex.api.timeline;

import com.veltadex.net.BaseApiClient;

public final class TimelineApiClient extends BaseApiClient {

    private TimelineApiClient() {
        super("https://feed.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final TimelineApiClient instance = new TimelineApiClient();
    }

    public static TimelineApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
