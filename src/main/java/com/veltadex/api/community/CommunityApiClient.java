/*
 * Uses the same lazy holder pattern as ApiClient in this package but is a separate class, so the
 * two getInstance calls return different objects.
 */
package com.veltadex.api.community;

import com.veltadex.net.BaseApiClient;

public final class CommunityApiClient extends BaseApiClient {

    private CommunityApiClient() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final CommunityApiClient instance = new CommunityApiClient();
    }

    public static CommunityApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
