/*
 * Dialog showing the dialog_upload_image_dialog layout with the base class's button area hidden,
 * so it offers no confirm or cancel buttons of its own.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public class UploadImageDialogFragment extends BaseConfirmDialogFragment {
	public static UploadImageDialogFragment newInstance() {
		return new UploadImageDialogFragment();
	}

	@Override
	protected void onContentViewCreated(View contentView) {
		hideButtonArea();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.dialog_upload_image_dialog;
	}
}
