/*
 * Responds to connectivity change broadcasts. When a connected mobile or Wi-Fi network exists, it
 * posts an EmptyNavigationEvent. Then it posts a NetworkStateEvent with the current available,
 * Wi-Fi and mobile flags. The navigation event only fires when connected. The state event is
 * posted on every broadcast, even when the ConnectivityManager is null.
 */
package com.veltadex.fanta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.veltadex.fanta.common.model.event.NetworkStateEvent;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;

/**
 * 网络状态切换监听 : Wifi、网络、无网络 切换
 */

public final class NetWorkAccessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Before Lollipop, networks can only be queried by type, so only the mobile and Wi-Fi
            // slots are checked.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                    RxBus.post(new EmptyNavigationEvent());
                }
            } else {
                // On Lollipop and later, all networks are scanned. The loop breaks at the first
                // connected mobile or Wi-Fi network, so at most one navigation event is posted per
                // broadcast. Other network types, such as Ethernet, are skipped.
                Network[] networks = cm.getAllNetworks();
                if (networks.length > 0) {
                    for (Network network : networks) {
                        NetworkInfo networkInfo = cm.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || ConnectivityManager.TYPE_WIFI == networkInfo.getType())) {
                            RxBus.post(new EmptyNavigationEvent());
                            break;
                        }
                    }
                }
            }
        }
        // The flags come from NetworkUtils and not from the checks above, so they follow that
        // helper's own definition of available, Wi-Fi and mobile.
        RxBus.post(new NetworkStateEvent(NetworkUtils.isNetworkAvailable(context), NetworkUtils.isWifi(context), NetworkUtils.isMobile(context)));
    }
}
