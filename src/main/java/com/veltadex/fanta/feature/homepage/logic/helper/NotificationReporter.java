/*
 * Sends the device's notification-permission state to the server as a request header, and stops
 * sending once one request has succeeded. A single shared instance keeps two flags. reporting
 * blocks a new call while a request is in flight, and reported stops all later calls after a
 * successful response. The request runs on the io scheduler, and its callbacks update the flags on
 * the main thread.
 */
package com.veltadex.fanta.feature.homepage.logic.helper;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.veltadex.net.api.ApiClient;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.service.AppService;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器报告通知开关的状态
 */

public final class NotificationReporter {

    /**
     * Set at the start of a call. Cleared when the request terminates or when the login check
     * fails.
     */
    private boolean reporting = false;
    /**
     * Set by a successful response and cleared by an error, so a later call can try again.
     */
    private boolean reported = false;

    public static NotificationReporter getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final NotificationReporter instance = new NotificationReporter();
    }

    private NotificationReporter() {
    }

    public void report(Context context) {
        if (null == context) {
            return;
        }

        // A call made while a request is in flight returns at once.
        if (reporting) {
            return;
        }
        reporting = true;

        if (reported) {
            return;
        }

        // Logged-out users send nothing. reporting is released, so a call after login can still
        // report.
        if (!AccountManager.getInstance().isLoggedIn()) {
            reporting = false;
            return;
        }

        Boolean enable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        Map<String, String> headers = new HashMap<>();
        // The enabled state travels only in this header, as "1" or "0"; every argument of the
        // request itself is null.
        headers.put("X-Notifacation-Enabled", enable ? "1" : "0");

        ApiClient
                .getInstance()
                .withHeaders(headers)
                .create(AppService.class)
                .getNotification(null, null, null, null, null, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse result) {
                        reported = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reported = false;
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        reporting = false;
                    }
                })
                .subscribe(new NoOpAction(), new IgnoreThrowableAction());
    }

}
