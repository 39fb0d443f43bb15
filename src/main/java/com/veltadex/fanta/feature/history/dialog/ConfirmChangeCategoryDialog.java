/*
 * Asks the user to confirm a category change, showing a fixed warning in the simple content layout
 * and returning the answer as an RxJava Observable. Subscribing to confirmWith installs both
 * button callbacks, ties dismissal to the subscription and then shows the dialog on the given
 * fragment.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ConfirmChangeCategoryDialog extends BaseConfirmDialog {

    public static ConfirmChangeCategoryDialog newInstance() {
        return new ConfirmChangeCategoryDialog();
    }

    @Override
    protected void initViews(View root) {
        TextView content = (TextView) root.findViewById(R.id.content);
        content.setText("修改分类需重新提交认证资料，会清空已填写的内容哦~ ");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_simple_content;
    }

    /**
     * The Observable is cold: nothing is shown until something subscribes, and each new
     * subscription replaces both callbacks and shows the dialog again. Confirm emits true and
     * cancel emits false, each followed by completion.
     */
    public Observable<Boolean> confirmWith(final BaseFragment fragment) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment, Bundle args) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setCancelCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialogFragment, Bundle args) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // dismiss the dialog when the subscriber unsubscribes
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                }));
                // Showing comes last, after the callbacks and the dismiss hook are registered.
                // Completing through a standard subscribe also unsubscribes, so either choice
                // dismisses the dialog.
                show(fragment);
            }
        });
    }
}
