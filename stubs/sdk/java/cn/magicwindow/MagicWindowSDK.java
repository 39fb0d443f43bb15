// Stand-in for the MagicWindow deep-link SDK's cn.magicwindow.MagicWindowSDK (no server is reached).
package cn.magicwindow;

public class MagicWindowSDK {

    private static MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
