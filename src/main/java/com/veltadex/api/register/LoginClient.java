/*
 * Singleton client bound to the auth base URL; the nested holder class delays construction until
 * getInstance first runs.
 */
package com.veltadex.api.register;

import com.veltadex.net.BaseApiClient;

public final class LoginClient extends BaseApiClient {

    private LoginClient() {
        super("https://auth.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final LoginClient instance = new LoginClient();
    }

    public static LoginClient getInstance() {
        return SingletonHolder.instance;
    }
}
