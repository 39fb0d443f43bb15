package com.veltadex.fanta.service;


import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.magicwindow.sdk.MagicWindowRouterHelper;
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent;

import java.util.Map;

import rx.functions.Action1;

/**
 * Routes the parameters of a call-up link (registered as "fantacallup" by SplashActivity) to its
 * screen. A link that arrives before the main screen is up (the splash posts SplashDoneEvent once
 * it is done) is kept and routed then; the screens open as fragment events, which only the main
 * screen handles.
 */
public final class CallUpDispatcher {

    private boolean mainReady;

    private Map pending;

    private CallUpDispatcher() {
        RxBus.toObservable(SplashDoneEvent.class)
                .subscribe(new Action1<SplashDoneEvent>() {
                    @Override
                    public void call(SplashDoneEvent event) {
                        mainReady = true;
                        Map map = pending;
                        pending = null;
                        if (map != null) {
                            MagicWindowRouterHelper.getInstance().route(map);
                        }
                    }
                }, new IgnoreThrowableAction());
    }

    public static CallUpDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null map is ignored.
     */
    public void dispatch(Map map) {
        if (map == null) {
            return;
        }
        if (mainReady) {
            MagicWindowRouterHelper.getInstance().route(map);
        } else {
            pending = map;
        }
    }

    private static final class InstanceHolder {

        private static final CallUpDispatcher instance = new CallUpDispatcher();

    }

}
