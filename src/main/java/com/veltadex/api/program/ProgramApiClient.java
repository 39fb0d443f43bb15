/*
 * Lazily created single client with one fixed base URL; the holder class builds it on the first
 * getInstance call.
 */
package com.veltadex.api.program;

import com.veltadex.net.BaseApiClient;

public final class ProgramApiClient extends BaseApiClient {

    private ProgramApiClient() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final ProgramApiClient instance = new ProgramApiClient();
    }

    public static ProgramApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
