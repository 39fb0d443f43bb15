/*
 * Singleton BaseApiClient for a fixed v1 base address. The holder class builds it once, on the
 * first getInstance call, and the private constructor blocks others.
 */
package com.veltadex.api.interaction;

import com.veltadex.net.BaseApiClient;

public final class InteractionApi extends BaseApiClient {

    private InteractionApi() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final InteractionApi instance = new InteractionApi();
    }

    public static InteractionApi getInstance() {
        return SingletonHolder.instance;
    }
}
