/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL.
 */
package com.veltadex.api.topic;

import com.veltadex.net.BaseApiClient;

public final class TopicApiClient extends BaseApiClient {

    private TopicApiClient() {
        super("https://sub.app.example/v1/");
    }

    /**
     * Initialized, and the client built, only on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final TopicApiClient instance = new TopicApiClient();
    }

    public static TopicApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
