/*
 * Static helpers that ask for the login screen by posting a LoginRequiredEvent on the RxBus. Every
 * login-named method goes through startLogin, so all of them post the same event. errorAction
 * returns a new IgnoreThrowableAction on each call.
 */
package com.veltadex.fanta.core;

import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginRequiredEvent;

import rx.functions.Action1;

/**
 * 需要登录时请求打开登录页（由主界面响应 LoginRequiredEvent）
 */
public final class AppSchedulers {

    private AppSchedulers() {
    }

    public static void startLogin() {
        RxBus.post(new LoginRequiredEvent(0, false, null, null));
    }

    public static void requestLogin() {
        startLogin();
    }

    public static void goToLogin() {
        startLogin();
    }

    public static void redirectToLogin() {
        startLogin();
    }

    public static void handleNotLoggedIn() {
        startLogin();
    }

    public static void onLoggedOut() {
        startLogin();
    }

    public static Action1<Throwable> errorAction() {
        return new IgnoreThrowableAction();
    }
}
