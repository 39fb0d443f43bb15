/*
 * Receives push broadcasts and forwards only notification-received intents to the shared
 * PushMessageHandler; all other actions and null intents are ignored.
 */
package com.veltadex.fanta.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.veltadex.fanta.feature.push.handler.PushMessageHandler;

public final class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent bundle) {
        // A null intent carries no action to check, so it is ignored.
        if (bundle == null) {
            return;
        }

        // Comparing from the constant side also copes with an intent whose action is null.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(bundle.getAction())) {
            PushMessageHandler.getInstance().onNotificationReceived(bundle);
        }
    }
}
