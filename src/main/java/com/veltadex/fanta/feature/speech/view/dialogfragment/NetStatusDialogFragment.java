/*
 * Confirm dialog asking whether to continue a download, with 继续下载 and 取消 buttons, wrapped as an
 * Observable by confirmDownload. Nothing is shown until someone subscribes. Each subscription sets
 * both button listeners and shows the dialog in the given fragment. The tapped button then emits
 * true or false once and completes.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.fragment.GKFragment;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 网络状态提示，确认是否继续下载
 */
public class NetStatusDialogFragment extends BaseConfirmDialogFragment {

    public static NetStatusDialogFragment newInstance() {
        NetStatusDialogFragment dialog = new NetStatusDialogFragment();
        return dialog;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        setPositiveText("继续下载");
        setNegativeText("取消");
    }

    public Observable<Boolean> confirmDownload(final FDFragment fragment) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialog, Bundle payload) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setNegativeListener(new ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialog, Bundle payload) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // Unsubscribing dismisses the dialog. With subscribe(), the subscriber
                // unsubscribes after onCompleted, so either answer closes it, as does dropping the
                // subscription early.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                }));
                // The cast requires the passed FDFragment to also be a GKFragment at run time.
                showInFragment((GKFragment) fragment);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_net_status;
    }

}
