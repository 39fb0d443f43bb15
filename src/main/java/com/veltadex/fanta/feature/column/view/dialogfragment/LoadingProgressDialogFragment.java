/*
 * Shows a loading dialog that cannot be cancelled, using the dialog_loading_progress layout, with
 * the base confirm dialog's button row and divider hidden.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public class LoadingProgressDialogFragment extends BaseConfirmDialogFragment {

    public static LoadingProgressDialogFragment newInstance() {

        LoadingProgressDialogFragment fragment = new LoadingProgressDialogFragment();
        // Not cancelable, so back-press or an outside touch cannot close it and the caller must
        // dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    protected void onContentViewCreated(View contentView) {

        hideButtonAndLine();
    }

    @Override
    public int getLayoutResId() {

        return R.layout.dialog_loading_progress;
    }
}
