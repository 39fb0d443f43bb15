/*
 * Turns a function over a Realm into a Flowable whose subscription runs that function inside a
 * write transaction and emits its result, buffering values under backpressure.
 */
package com.veltadex.fanta.feature.speechdownload.realm.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.RealmModel;

import java.util.List;

/**
 * 支持 RxJava 的 Realm 事务运行。
 */
public final class RealmRx {

    public static <T> Flowable<T> toObservable(
            final Function<Realm, T> function) {

        // A new RealmTransactionObservable per call, so only subscribers of the same returned
        // Flowable share one run.
        return Flowable.create(
                new RealmTransactionObservable<T>() {
                    @Override
                    public T executeTransaction(Realm realm) throws Exception {
                        // Managed objects, lists and results are detached with copyFromRealm while
                        // the transaction is open, because the Realm is closed afterwards and
                        // managed data cannot be read then; other values pass through unchanged.
                        T result = function.apply(realm);
                        if (result != null) {
                            if (result instanceof RealmModel) {
                                return (T) realm.copyFromRealm((RealmModel) result);
                            }
                            if (result instanceof RealmList) {
                                return (T) realm.copyFromRealm((List) result);
                            }
                            if (result instanceof RealmResults) {
                                return (T) realm.copyFromRealm((List) result);
                            }
                        }
                        return result;
                    }
                },
                BackpressureStrategy.BUFFER);
    }

}
