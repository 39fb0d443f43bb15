/*
 * Separate single client on the same sub v2 base address as subv2.ApiClient; its holder creates it
 * on the first getInstance call.
 */
package com.veltadex.api.subv2;

import com.veltadex.net.BaseApiClient;

public final class CommunityApiClient extends BaseApiClient {

    private CommunityApiClient() {
        super("https://sub.app.example/v2/");
    }

    private static final class SingletonHolder {
        private static final CommunityApiClient instance = new CommunityApiClient();
    }

    public static CommunityApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
