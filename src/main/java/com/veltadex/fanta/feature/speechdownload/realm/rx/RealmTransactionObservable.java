/*
 * Runs one Realm write transaction per burst of subscriptions and fans its outcome out to every
 * subscriber listed at the time. A subscriber that finds the shared list empty opens the default
 * Realm, runs executeTransaction, commits, and delivers the value, any error and completion.
 * Subscribers arriving while the list is non-empty only join it. Disposing removes a subscriber;
 * once the last one leaves, the run rolls back instead of committing and sends no value.
 */
package com.veltadex.fanta.feature.speechdownload.realm.rx;

import android.support.annotation.NonNull;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.realm.Realm;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持 RxJava 的 Realm 事务运行。
 */
public abstract class RealmTransactionObservable<T> implements FlowableOnSubscribe<T> {

    /**
     * Shared by every subscription to this instance and guarded by lock.
     */
    private final List<FlowableEmitter<? super T>> subscribers = new ArrayList<>();
    /**
     * Set when the last subscriber is removed; checked before the transaction, before commit and
     * before onNext, and cleared at the end of each run.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final Object lock = new Object();

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) throws Exception {

        synchronized (lock) {
            final boolean isCancelled = cancelled.get();
            final boolean executeTransaction = !isCancelled && subscribers.isEmpty();

            // 已有事务在执行时，只加入订阅者列表
            if (!executeTransaction) {
                // While a cancelled run is still finishing, a newcomer is neither attached nor
                // added.
                if (isCancelled) {
                    return;
                }
                emitter.setDisposable(createDisposable(emitter));
                subscribers.add(emitter);
                return;
            }
            emitter.setDisposable(createDisposable(emitter));
            subscribers.add(emitter);
        }

        // Opened on the subscribing thread after the lock is released, so later subscribers can
        // join while the transaction runs.
        final Realm realm = Realm.getDefaultInstance();

        boolean hasError = false;
        T result = null;

        try {
            if (!cancelled.get()) {
                realm.beginTransaction();
                result = executeTransaction(realm);
                // A dispose of all subscribers during executeTransaction turns the commit into a
                // rollback.
                if (!cancelled.get()) {
                    realm.commitTransaction();
                } else {
                    realm.cancelTransaction();
                }
            }
        } catch (RuntimeException e) {
            // Runtime failures are wrapped in RealmException while Errors pass through unwrapped;
            // either way the transaction is rolled back and every listed subscriber gets onError.
            realm.cancelTransaction();
            notifyError(new RealmException("Error during transaction.", e));
            hasError = true;
        } catch (Error e) {
            realm.cancelTransaction();
            notifyError(e);
            hasError = true;
        }

        if (!cancelled.get() && !hasError) {
            notifyNext(result);
        }

        try {
            realm.close();
        } catch (RealmException e) {
            notifyError(e);
            hasError = true;
        }

        if (!hasError) {
            notifyComplete();
        }

        // Terminating each emitter disposes it, so the last removal sets cancelled; clearing it
        // here lets a later subscription start a fresh transaction.
        cancelled.set(false);
    }

    private void notifyNext(T value) {
        for (int i = 0; i < subscribers.size(); i++) {
            subscribers.get(i).onNext(value);
        }
    }

    private void notifyError(Throwable error) {
        // Iterates a copy because an emitter's onError or onComplete runs its disposable, which
        // removes it from subscribers during the loop.
        final List<FlowableEmitter<? super T>> copy = snapshot();
        for (int i = 0; i < copy.size(); i++) {
            copy.get(i).onError(error);
        }
    }

    private void notifyComplete() {
        final List<FlowableEmitter<? super T>> copy = snapshot();
        for (int i = 0; i < copy.size(); i++) {
            copy.get(i).onComplete();
        }
    }

    private List<FlowableEmitter<? super T>> snapshot() {
        synchronized (lock) {
            return new ArrayList<>(subscribers);
        }
    }

    @NonNull
    private Disposable createDisposable(final FlowableEmitter<T> emitter) {
        // Runs when the subscriber cancels or its emitter terminates; removing the last subscriber
        // marks the current run cancelled.
        return Disposables.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                synchronized (lock) {
                    subscribers.remove(emitter);
                    if (subscribers.isEmpty()) {
                        cancelled.set(true);
                    }
                }
            }
        });
    }

    /**
     * Called inside an open write transaction on the default Realm; its return value reaches
     * subscribers only if the run is not cancelled.
     */
    public abstract T executeTransaction(Realm realm) throws Exception;

}
