// Stand-in for Walle's com.meituan.android.walle.WalleChannelReader (the channel written into a
// signed APK): no APK of this build carries a channel block, so there is none.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
