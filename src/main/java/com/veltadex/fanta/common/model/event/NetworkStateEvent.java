/*
 * Event carrying three connectivity flags, fixed at construction and read through getters. The
 * flags are independent booleans that the constructor neither derives nor cross-checks, so
 * receivers get exactly what the sender passed.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 网络状态变化
 */
public class NetworkStateEvent {

    private boolean connected;
    private boolean wifiConnected;
    private boolean mobileConnected;

    public NetworkStateEvent(boolean connected, boolean wifiConnected, boolean mobileConnected) {
        this.connected = connected;
        this.wifiConnected = wifiConnected;
        this.mobileConnected = mobileConnected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }
}
