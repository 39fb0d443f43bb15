/*
 * One shared BaseApiClient bound to a fixed v1 base address. The JVM initializes SingletonHolder
 * on the first getInstance call, creating exactly one instance, and the private constructor blocks
 * any others.
 */
package com.veltadex.api.fantasubv1;

import com.veltadex.net.BaseApiClient;

public final class Fantasubv1NetManager extends BaseApiClient {

    private Fantasubv1NetManager() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final Fantasubv1NetManager instance = new Fantasubv1NetManager();
    }

    public static Fantasubv1NetManager getInstance() {
        return SingletonHolder.instance;
    }
}
