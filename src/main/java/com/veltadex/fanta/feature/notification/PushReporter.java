/*
 * Sends a one-shot server report that a push notification was opened, called by
 * PushNotificationHelper.onNotificationReceived.
 */
package com.veltadex.fanta.feature.notification;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.fanta.common.model.api.ApiService;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PushReporter {

    // Reports the opened push to the server; the result is ignored.
    public static void reportPushOpened(String jMsgId, String payloadMessageId) {
        // The request is subscribed on the io scheduler and observed on the main thread. Success
        // and error go to NoOpAction and IgnoreThrowableAction, and nothing here retries a failed
        // report.
        HeaderRetrofitClient.getInstance().createService(ApiService.class).reportWakeScene(jMsgId, payloadMessageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }
}
