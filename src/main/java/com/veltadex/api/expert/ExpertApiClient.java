/*
 * Single client on the v1 api base address, the same one SensorsSDK uses, created by the holder on
 * the first getInstance call.
 */
package com.veltadex.api.expert;

import com.veltadex.net.BaseApiClient;

public final class ExpertApiClient extends BaseApiClient {

    private ExpertApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ExpertApiClient instance = new ExpertApiClient();
    }

    public static ExpertApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
