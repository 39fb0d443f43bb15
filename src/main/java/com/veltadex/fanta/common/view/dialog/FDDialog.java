/*
 * Collects RxJava subscriptions in one CompositeSubscription tied to the fragment's create and
 * destroy. The composite exists only from onCreate to onDestroy. A subscription added outside that
 * span is unsubscribed at once instead of being kept.
 */
package com.veltadex.fanta.common.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltadex.fanta.common.view.dialogfragment.LoggingDialogFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 对话框基类：持有订阅，对话框销毁时统一取消
 */
public abstract class FDDialog extends LoggingDialogFragment {

    private CompositeSubscription subscriptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new composite is created on each onCreate, so a recreated dialog does not reuse an
        // unsubscribed one.
        subscriptions = new CompositeSubscription();
    }

    /**
     * onCreate 之前或 onDestroy 之后加入的订阅立即取消
     */
    public final void addSubscription(Subscription subscription) {
        // A null subscription is ignored.
        if (subscription == null) return;
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.add(subscription);
        } else {
            // With no live composite, the subscription is ended here so it cannot outlive the
            // dialog.
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            // Setting the field to null after unsubscribing sends any later addSubscription call
            // to the immediate-unsubscribe branch.
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}
