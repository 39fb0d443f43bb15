/*
 * Confirm dialog whose answer is delivered as an Observable: showConfirm shows it on subscription
 * and emits true for confirm or false for cancel, then completes. It uses the same layout as the
 * delete-downloaded dialog and only sets the button texts in setupViews.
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

public class DeleteDownloadingDialog extends BaseConfirmDialog {
	
	public static DeleteDownloadingDialog newInstance() {
		return new DeleteDownloadingDialog();
	}

	@Override
	protected void setupViews(View view) {
		setConfirmText("确定");
		setCancelText("取消");
	}

	public Observable<Boolean> showConfirm(final BaseFragment fragment) {
		// Each subscription replaces both listeners on this instance and shows the dialog again;
		// no error is ever emitted.
		return Observable.create(new Observable.OnSubscribe<Boolean>(){
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				DeleteDownloadingDialog.this.setConfirmListener(new BaseConfirmDialog.ConfirmCallback(){
					@Override
					public void onConfirm(DialogFragment dialog, Bundle data) {
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				});
				DeleteDownloadingDialog.this.setCancelListener(new BaseConfirmDialog.ConfirmCallback(){
					@Override
					public void onConfirm(DialogFragment dialog, Bundle data) {
						subscriber.onNext(false);
						subscriber.onCompleted();
					}
				});
				// Ending the subscription, either by completion after a button press or by the
				// caller unsubscribing, dismisses the dialog.
				subscriber.add(Subscriptions.create(new Action0() {
					@Override
					public void call() {
						DeleteDownloadingDialog.this.dismiss();
					}
				}));
				DeleteDownloadingDialog.this.show(fragment);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_download_delete;
	}

}
