/*
 * Subscribes a SearchResultUpdater to five event types on RxBus on behalf of a host fragment. bind
 * subscribes to each event class, wraps the stream with the fragment's bindLifecycle, and
 * registers it through addSubscription, so the subscription's lifetime is left to the fragment.
 * Each event is routed to one updater callback: follow changes, signatures, nonces, share events
 * and answer data.
 */
package com.veltadex.fanta.feature.search.result;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

import java.lang.ref.WeakReference;

/**
 * 用以将所有需要监听的事件与指定的回调绑定在一起。
 */
public final class SearchEventBinder {

    /**
     * Held weakly so the binder does not keep the fragment alive; the updater, by contrast, is
     * held strongly.
     */
    @NonNull
    private final WeakReference<FDFragment> fragmentRef;

    @NonNull
    private final SearchResultUpdater updater;

    /**
     * 令{@code fragment}拥有更新{@code updater}的能力。
     *
     * @param fragment 宿主。
     * @param updater  对象。
     */
    public SearchEventBinder(@NonNull FDFragment fragment, @NonNull SearchResultUpdater updater) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.updater = updater;
    }

    /**
     * Does nothing if the fragment has already been collected. Each call adds five new
     * subscriptions, so calling it twice delivers every event to the updater twice.
     */
    public void bind() {

        FDFragment fragment = fragmentRef.get();

        if (fragment != null) {

            // FollowChangedEvent goes to onVoteChanged; each stream passes an
            // IgnoreThrowableAction as its error callback.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(FollowChangedEvent.class)).subscribe(
                    new CatchThrowableAction<FollowChangedEvent>() {
                        @Override
                        public void accept(FollowChangedEvent event) {
                            updater.onVoteChanged(event);
                        }
                    },
                    new IgnoreThrowableAction()
            ));

            // Signature goes to onItemUnlocked.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(Signature.class)).subscribe(
                    new CatchThrowableAction<Signature>() {
                        @Override
                        public void accept(Signature signature) {
                            updater.onItemUnlocked(signature);
                        }
                    },
                    new IgnoreThrowableAction()
            ));

            // Nonce goes to onOrderUpdated.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(Nonce.class)).subscribe(
                    new CatchThrowableAction<Nonce>() {
                        @Override
                        public void accept(Nonce nonce) {
                            updater.onOrderUpdated(nonce);
                        }
                    },
                    new IgnoreThrowableAction()
            ));

            // ShareEvent goes to onSpeechCountChanged.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ShareEvent.class)).subscribe(
                    new CatchThrowableAction<ShareEvent>() {
                        @Override
                        public void accept(ShareEvent event) {
                            updater.onSpeechCountChanged(event);
                        }
                    },
                    new IgnoreThrowableAction()
            ));

            // AnswerData goes to onAnswerCountChanged.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(AnswerData.class)).subscribe(
                    new CatchThrowableAction<AnswerData>() {
                        @Override
                        public void accept(AnswerData data) {
                            updater.onAnswerCountChanged(data);
                        }
                    },
                    new IgnoreThrowableAction()
            ));

        }

    }

}
