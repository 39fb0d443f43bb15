// Stand-in for the older MagicWindow deep-link SDK's com.zxinsight.MagicWindowSDK.
package com.zxinsight;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
