/*
 * Keeps one NetWorkAccessReceiver registered for connectivity-change broadcasts on the most
 * recently attached activity. The activity is held through a WeakReference, and attach unregisters
 * from the previous activity before registering a fresh receiver on the new one.
 */
package com.veltadex.fanta.common.helper;

import android.content.IntentFilter;

import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.receiver.NetWorkAccessReceiver;

import java.lang.ref.WeakReference;

public final class NetworkReceiverManager {

    private NetworkReceiverManager() {
    }

    /**
     * Holder-class initialisation gives lazy, thread-safe creation of the single instance.
     */
    public static NetworkReceiverManager getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final NetworkReceiverManager instance = new NetworkReceiverManager();
    }

    private NetWorkAccessReceiver receiver;
    private WeakReference<GKActivity> activityRef;

    public void attach(final GKActivity activity) {
        // Unregisters the old receiver from the previous activity, if that activity is still
        // reachable, before the fields are replaced.
        detach();
        this.activityRef = new WeakReference<>(activity);
        this.receiver = new NetWorkAccessReceiver();
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        final GKActivity activity = getActivity();
        // Once the weak reference has been cleared, nothing is registered.
        if (activity == null) return;
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(receiver, filter);
    }

    public void detach() {
        final GKActivity activity = getActivity();
        if (activity == null) return;
        // Any exception from unregisterReceiver, such as for a receiver that was never registered,
        // is ignored.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private GKActivity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

}
