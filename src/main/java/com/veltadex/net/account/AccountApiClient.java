/*
 * Process-wide client for the v1 API base URL, created lazily and thread-safely by the holder
 * idiom on the first getInstance call.
 */
package com.veltadex.net.account;

import com.veltadex.net.BaseApiClient;

public final class AccountApiClient extends BaseApiClient {

    private AccountApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final AccountApiClient instance = new AccountApiClient();
    }

    public static AccountApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
