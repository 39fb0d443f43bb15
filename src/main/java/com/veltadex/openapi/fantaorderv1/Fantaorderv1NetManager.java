/*
 * Singleton BaseApiClient for the order service's v1 base URL. The nested holder builds it on the
 * first getInstance call, and JVM class initialization keeps that thread-safe.
 */
package com.veltadex.openapi.fantaorderv1;

import com.veltadex.net.BaseApiClient;

public final class Fantaorderv1NetManager extends BaseApiClient {

    private Fantaorderv1NetManager() {
        super("https://order.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final Fantaorderv1NetManager instance = new Fantaorderv1NetManager();
    }

    public static Fantaorderv1NetManager getInstance() {
        return SingletonHolder.instance;
    }
}
