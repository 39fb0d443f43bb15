package com.veltadex.fanta.feature.speech.presenter;

import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;

import java.lang.ref.SoftReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Reloads a list page on every login and every logout, so what it shows (bought, joined, the
 * user's own items) follows the account. The page is read from the reference once, when
 * subscribing; a cleared reference means no subscriptions.
 */
public final class SpeechPresenter {

    public SpeechPresenter(SoftReference<? extends SwipeRefreshListFragment> fragmentRef) {
        final SwipeRefreshListFragment fragment = fragmentRef == null ? null : fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.addSubscription(RxBus.toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        fragment.refreshData();
                    }
                }, new IgnoreThrowableAction()));
        fragment.addSubscription(RxBus.toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        fragment.refreshData();
                    }
                }, new IgnoreThrowableAction()));
    }
}
