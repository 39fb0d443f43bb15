/*
 * One shared BaseApiClient bound to a fixed v1 base address. The JVM initializes SingletonHolder
 * on the first getInstance call, creating exactly one instance, and the private constructor blocks
 * any others.
 */
package com.veltadex.api.fantaclassv1;

import com.veltadex.net.BaseApiClient;

public final class Fantaclassv1NetManager extends BaseApiClient {

    private Fantaclassv1NetManager() {
        super("https://class.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final Fantaclassv1NetManager instance = new Fantaclassv1NetManager();
    }

    public static Fantaclassv1NetManager getInstance() {
        return SingletonHolder.instance;
    }
}
