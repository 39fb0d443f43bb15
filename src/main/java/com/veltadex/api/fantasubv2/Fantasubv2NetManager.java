/*
 * One shared BaseApiClient bound to a fixed v2 base address. The JVM initializes SingletonHolder
 * on the first getInstance call, creating exactly one instance, and the private constructor blocks
 * any others.
 */
package com.veltadex.api.fantasubv2;

import com.veltadex.net.BaseApiClient;

public final class Fantasubv2NetManager extends BaseApiClient {

    private Fantasubv2NetManager() {
        super("https://sub.app.example/v2/");
    }

    private static final class SingletonHolder {
        private static final Fantasubv2NetManager instance = new Fantasubv2NetManager();
    }

    public static Fantasubv2NetManager getInstance() {
        return SingletonHolder.instance;
    }
}
