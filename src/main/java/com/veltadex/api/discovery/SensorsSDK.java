/*
 * Single client bound to the v1 api base address; newInstance returns the same holder-created
 * object on every call, not a fresh one.
 */
package com.veltadex.api.discovery;

import com.veltadex.net.BaseApiClient;

public final class SensorsSDK extends BaseApiClient {

    private SensorsSDK() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final SensorsSDK instance = new SensorsSDK();
    }

    public static SensorsSDK newInstance() {
        return SingletonHolder.instance;
    }
}
