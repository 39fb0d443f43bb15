/*
 * Lazily created singleton BaseApiClient for a fixed v1 base address. The holder class is loaded
 * on the first getInstance call, and the private constructor prevents more instances.
 */
package com.veltadex.api.fantav1;

import com.veltadex.net.BaseApiClient;

public final class Fantav1NetManager extends BaseApiClient {

    private Fantav1NetManager() {
        super("https://api.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final Fantav1NetManager instance = new Fantav1NetManager();
    }

    public static Fantav1NetManager getInstance() {
        return SingletonHolder.instance;
    }
}
