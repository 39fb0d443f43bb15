/*
 * Confirm dialog that, when confirmed, posts a DeleteDownloadedEvent through EventDispatcher and
 * closes; cancel only closes. The deletion itself is done by whatever handles the event.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.speech.model.event.DeleteDownloadedEvent;

public class DeleteDownloadedDialog extends BaseConfirmDialog {

	public static DeleteDownloadedDialog newInstance() {
		return new DeleteDownloadedDialog();
	}

	@Override
	protected void setupViews(View view) {
		setConfirmText("确定");
		setCancelText("取消");
		setCancelListener(new BaseConfirmDialog.ConfirmCallback(){
			@Override
			public void onConfirm(DialogFragment dialog, Bundle data) {
				DeleteDownloadedDialog.this.dismiss();
			}
		});
		setConfirmListener(new BaseConfirmDialog.ConfirmCallback(){
			@Override
			public void onConfirm(DialogFragment dialog, Bundle data) {
				// The event carries no arguments and is posted before the dialog is dismissed.
				EventDispatcher.post(new DeleteDownloadedEvent());
				DeleteDownloadedDialog.this.dismiss();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_download_delete;
	}

}
