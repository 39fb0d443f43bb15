/*
 * Lazy holder singleton BaseApiClient on the same base URL as the album clients; the JVM creates
 * its one instance on the first getInstance call.
 */
package com.veltadex.api.audio;

import com.veltadex.net.BaseApiClient;

public final class ApiClient4 extends BaseApiClient {

    private ApiClient4() {
        super("https://speech.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ApiClient4 instance = new ApiClient4();
    }

    public static ApiClient4 getInstance() {
        return SingletonHolder.instance;
    }
}
