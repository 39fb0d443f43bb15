/*
 * Base for confirm dialogs that report the user's choice as an RxJava Observable. Subscribing to
 * showConfirm installs both button callbacks and then shows the dialog, which emits true for
 * confirm and false for cancel.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

import rx.Observable;
import rx.Subscriber;

/**
 * @desc 以 Observable 返回确认结果的对话框
 */
public abstract class ReactiveConfirmDialog extends BaseConfirmDialog {

    /**
     * Each subscription replaces the callbacks and shows the dialog again, tagged with the
     * subclass's simple name, for example PermissionRationaleDialog.
     */
    public Observable<Boolean> showConfirm(final FragmentManager fragmentManager) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle args) {
                        // Dismissal comes before the emission, so the dialog is gone before
                        // subscribers act on the answer.
                        dismiss();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setCancelCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle args) {
                        dismiss();
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                show(fragmentManager, getClass().getSimpleName());
            }
        });
    }
}
