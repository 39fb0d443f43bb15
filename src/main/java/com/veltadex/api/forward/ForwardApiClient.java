/*
 * Lazily created singleton BaseApiClient for a fixed v1 base address. The holder class is loaded
 * on the first getInstance call, and the private constructor prevents more instances.
 */
package com.veltadex.api.forward;

import com.veltadex.net.BaseApiClient;

public final class ForwardApiClient extends BaseApiClient {

    private ForwardApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ForwardApiClient instance = new ForwardApiClient();
    }

    public static ForwardApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
