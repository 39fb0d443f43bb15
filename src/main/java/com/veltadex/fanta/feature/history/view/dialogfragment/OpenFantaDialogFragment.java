/*
 * Confirm dialog showing the dialog_open_fanta layout, with both button labels set. Only the
 * negative button gets a listener here, and all it does is dismiss the dialog.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public final class OpenFantaDialogFragment extends BaseConfirmDialogFragment {
	
	public static OpenFantaDialogFragment newInstance() {
  		return new OpenFantaDialogFragment();
  	}

	@Override
	protected void onContentViewCreated(View contentView) {
		setNegativeText("取消");
		setPositiveText("去开通");
		// No positive listener is set in this class, so the positive action comes from whatever
		// the caller installs through the base class.
		setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
			@Override
			public void onAction(DialogFragment dialogFragment, Bundle data) {
				dialogFragment.dismiss();
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.dialog_open_fanta;
	}
}
