/*
 * Singleton BaseApiClient for a fixed v2 base address. The holder class builds the instance once,
 * on the first getInstance call.
 */
package com.veltadex.api.feedv2;

import com.veltadex.net.BaseApiClient;

public final class TopicApi extends BaseApiClient {

    private TopicApi() {
        super("https://feed.app.example/v2/");
    }

    private static final class SingletonHolder {
        private static final TopicApi instance = new TopicApi();
    }

    public static TopicApi getInstance() {
        return SingletonHolder.instance;
    }
}
