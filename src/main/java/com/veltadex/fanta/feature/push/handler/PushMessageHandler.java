/*
 * Singleton that forwards a received push Intent to PushNotificationHelper, together with the
 * application Context held in GlobalState.
 */
package com.veltadex.fanta.feature.push.handler;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.feature.notification.PushNotificationHelper;

/**
 * 收到的推送通知交给 {@link PushNotificationHelper} 处理
 */
public final class PushMessageHandler {

    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    private PushMessageHandler() {
    }

    public static PushMessageHandler getInstance() {
        return INSTANCE;
    }

    public void onNotificationReceived(@NonNull Intent intent) {
        // Until GlobalState holds an application Context, a received notification is dropped
        // rather than forwarded.
        if (GlobalState.appContext != null) {
            PushNotificationHelper.getInstance().onNotificationReceived(GlobalState.appContext, intent);
        }
    }
}
