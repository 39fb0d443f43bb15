/*
 * Reloads a swipe-refresh list fragment on every login and logout event, like
 * SpeechRefreshSubscriber, but holds the fragment through a WeakReference. The onNext handlers are
 * CatchThrowableAction instances that override accept, with IgnoreThrowableAction receiving stream
 * errors. Both subscriptions are bound to the fragment's lifecycle and added to it. They call
 * refresh on the fragment captured at subscription time. If the reference is already empty at
 * construction, no subscription is made.
 */
package com.veltadex.fanta.feature.speech.helper;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;

import java.lang.ref.WeakReference;

public final class SpeechRefreshSubscriberWeak {

    private final WeakReference<FDSwipeRefreshListFragment> fragmentRef;

    public SpeechRefreshSubscriberWeak(FDSwipeRefreshListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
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

        // Refreshes on login so the list reloads with data for the newly signed-in account.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        fragment.refresh();
                    }
                }, new IgnoreThrowableAction()));

        // Refreshes on logout the same way, so the list stops showing data loaded for the previous
        // account.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) {
                        fragment.refresh();
                    }
                }, new IgnoreThrowableAction()));
    }
}
