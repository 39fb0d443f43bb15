package com.veltadex.third.walle;

import android.content.Context;

import com.meituan.android.walle.f;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static WalleChannelReader getInstance() {
        return WalleHolder.instance;
    }

    public String getChannel(Context context) {
        // A null context returns null without calling f.a.
        if (context == null) {
            return null;
        }
        return f.a(context);
    }

    private static final class WalleHolder {
        private static final WalleChannelReader instance = new WalleChannelReader();
    }
}
