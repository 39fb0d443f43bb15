/*
 * A single shared client that passes a fixed base address to BaseApiClient. The holder class
 * builds it on the first getInstance call.
 */
package com.veltadex.api.columninfo;

import com.veltadex.net.BaseApiClient;

public final class ColumnApiClient extends BaseApiClient {

    /**
     * Private, so only SingletonHolder creates an instance.
     */
    private ColumnApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ColumnApiClient instance = new ColumnApiClient();
    }

    public static ColumnApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
