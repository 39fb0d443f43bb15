/*
 * Android service that, while running, turns each connectivity broadcast into a NetworkStateEvent
 * on RxBus, and also offers static queries of the current network state through
 * GlobalState.appContext that do not need the service running. The receiver is registered in
 * onCreate and unregistered in onDestroy, so events flow only between the two; onBind returns
 * null, so it can only be started, not bound.
 */
package com.veltadex.fanta.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.model.event.NetworkStateEvent;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * 监听网络变化并在总线上发出 NetworkStateEvent；静态方法查询当前网络状态
 */
public class NetWorkStateService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event is built from fresh NetworkUtils queries on each broadcast, not from the
            // intent's extras, so all three flags reflect the state at delivery time.
            RxBus.post(new NetworkStateEvent(NetworkUtils.isNetworkAvailable(context),
                    NetworkUtils.isWifi(context), NetworkUtils.isMobile(context)));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isConnected() {
        return NetworkUtils.isNetworkAvailable(GlobalState.appContext);
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isWifi() {
        return NetworkUtils.isWifi(GlobalState.appContext);
    }
}
