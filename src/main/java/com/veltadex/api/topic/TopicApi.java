/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL, created the first time
 * getInstance is called.
 */
package com.veltadex.api.topic;

import com.veltadex.net.BaseApiClient;

public final class TopicApi extends BaseApiClient {

    private TopicApi() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final TopicApi instance = new TopicApi();
    }

    public static TopicApi getInstance() {
        return SingletonHolder.instance;
    }
}
