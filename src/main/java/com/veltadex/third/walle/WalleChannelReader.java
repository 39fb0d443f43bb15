/*
 * Singleton that reads the install channel through the Walle library and returns null for a null
 * context.
 */
package com.veltadex.third.walle;

import android.content.Context;


public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static WalleChannelReader getInstance() {
        return WalleHolder.instance;
    }

    public String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        // Fully qualified because the library class has the same simple name as this one.
        return com.meituan.android.walle.WalleChannelReader.getChannel(context);
    }

    private static final class WalleHolder {
        private static final WalleChannelReader instance = new WalleChannelReader();
    }
}
