/*
 * Single client for the same sub v1 base address as sub.ApiClient, yet a separate instance;
 * created on the first getInstance call.
 */
package com.veltadex.api.subv1;

import com.veltadex.net.BaseApiClient;

public final class RetrofitClient extends BaseApiClient {

    private RetrofitClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final RetrofitClient instance = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }
}
