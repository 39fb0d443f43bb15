/*
 * Responds when the user opens a JPush notification. It hands the intent to
 * PushNotificationHelper, then brings MainActivity to the front with the same action and extras.
 * Broadcasts with any other action are ignored.
 */
package com.veltadex.fanta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltadex.fanta.activity.MainActivity;
import com.veltadex.fanta.feature.notification.PushNotificationHelper;

/**
 * 自定义 JPush Receiver
 */
public final class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            PushNotificationHelper.getInstance().onNotificationReceived(context, intent);
            Intent launch = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's non-Activity context.
            // CLEAR_TOP makes an existing MainActivity come to the top and removes the activities
            // above it.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.setAction(intent.getAction());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                launch.putExtras(bundle);
            }
            context.startActivity(launch);
        }
    }

}
