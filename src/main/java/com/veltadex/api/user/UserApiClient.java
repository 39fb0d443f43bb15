/*
 * Supplies one shared BaseApiClient subclass bound to a fixed v1 base URL; the private constructor
 * leaves getInstance as the only way in.
 */
package com.veltadex.api.user;

import com.veltadex.net.BaseApiClient;

public final class UserApiClient extends BaseApiClient {

    private UserApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final UserApiClient instance = new UserApiClient();
    }

    public static UserApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
