/*
 * Confirmation dialog warning that changing the category means resubmitting the certification
 * materials and clears what was already filled in. confirm() wraps the dialog in an
 * Observable<Boolean>. Subscribing wires both buttons and shows the dialog, the positive button
 * emits true, the negative emits false, and each then completes. Unsubscribing dismisses the
 * dialog.
 */
package com.veltadex.fanta.feature.qualification.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public final class ChangeCategoryConfirmDialog extends BaseConfirmDialogFragment {
    public static ChangeCategoryConfirmDialog newInstance() {
        return new ChangeCategoryConfirmDialog();
    }

    @Override
    protected void onContentViewCreated(View view) {
        ((TextView) view.findViewById(R.id.content)).setText("修改分类需重新提交认证资料，会清空已填写的内容哦~ ");
    }

    /**
     * The dialog is shown only when the returned Observable is subscribed, and each subscription
     * re-wires the listeners and shows it again. The activity must be a GKActivity, or the cast in
     * showInActivity fails with ClassCastException.
     */
    public Observable<Boolean> confirm(final FragmentActivity activity) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                onSubscribe((Subscriber) subscriber);
            }

            public void onSubscribe(final Subscriber<? super Boolean> subscriber) {
                ChangeCategoryConfirmDialog.this.setPositiveListener(new ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialog, Bundle argument) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                ChangeCategoryConfirmDialog.this.setNegativeListener(new ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialog, Bundle argument) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // Dismissal is tied to unsubscription. subscribe() unsubscribes automatically
                // after onCompleted, so either button both delivers its answer and closes the
                // dialog, and an early unsubscribe closes it with no answer.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        ChangeCategoryConfirmDialog.this.dismiss();
                    }
                }));
                ChangeCategoryConfirmDialog.this.showInActivity((GKActivity) activity);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_simple_content;
    }
}
