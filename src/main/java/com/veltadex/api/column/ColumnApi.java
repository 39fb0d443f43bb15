/*
 * Another singleton on the same base URL as ApiClient here. Its own holder creates it lazily.
 */
package com.veltadex.api.column;

import com.veltadex.net.BaseApiClient;

public final class ColumnApi extends BaseApiClient {

    private ColumnApi() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ColumnApi instance = new ColumnApi();
    }

    public static ColumnApi getInstance() {
        return SingletonHolder.instance;
    }
}
