/*
 * Makes a swipe-refresh list fragment reload whenever the bus carries a login or logout event. The
 * fragment is held through a SoftReference, and both subscriptions are bound to its lifecycle and
 * added to its own subscription list. The handlers call refresh on the fragment that was captured
 * when subscribing, not on a fresh read of the reference. If the reference is already empty when
 * the constructor runs, nothing is subscribed.
 */
package com.veltadex.fanta.feature.speech.helper;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;

import java.lang.ref.SoftReference;

import rx.functions.Action1;

public final class SpeechRefreshSubscriber {

    /**
     * A soft reference, which the garbage collector clears only under memory pressure, unlike the
     * weak one in SpeechRefreshSubscriberWeak.
     */
    private final SoftReference<FDSwipeRefreshListFragment> fragmentRef;

    public SpeechRefreshSubscriber(FDSwipeRefreshListFragment fragment) {
        fragmentRef = new SoftReference<>(fragment);
        subscribeEvents();
    }

    private FDSwipeRefreshListFragment getFragment() {
        try {
            return fragmentRef.get();
        } catch (Exception exception) {
            return null;
        }
    }

    private void subscribeEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (null == fragment) {
            return;
        }

        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // This is the local fragment that was captured when subscribing, so it is
                        // not re-checked through the reference.
                        fragment.refresh();
                    }
                }, new IgnoreThrowableAction()));

        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        fragment.refresh();
                    }
                }, new IgnoreThrowableAction()));
    }
}
