/*
 * Asks the user whether to continue a download and turns the answer into an Observable. setupViews
 * labels the buttons continue and cancel; confirmDownload shows the dialog and emits the choice to
 * whoever subscribes.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class NetStatusDialog extends BaseConfirmDialog {

    public static NetStatusDialog newInstance() {
        return new NetStatusDialog();
    }

    @Override
    protected void setupViews(View view) {
        setConfirmText("继续下载");
        setCancelText("取消");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_net_status;
    }

    /**
     * Nothing happens until a subscription is made. Each subscriber installs both listeners and
     * then shows the dialog over the given fragment. Confirm emits true and cancel emits false,
     * each followed by completion.
     */
    public Observable<Boolean> confirmDownload(final BaseFragment fragment) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                setOnConfirmListener(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle extras) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setOnCancelListener(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle extras) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // Ties the dialog to the subscription, so unsubscribing, including before any
                // button is pressed, dismisses the dialog.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                }));
                show(fragment);
            }
        });
    }
}
