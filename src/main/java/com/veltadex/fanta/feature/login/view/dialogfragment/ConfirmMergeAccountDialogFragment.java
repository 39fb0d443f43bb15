/*
 * Confirmation dialog for merging accounts, with fixed content from its layout. Only the cancel
 * button gets a listener here, and it just dismisses the dialog.
 */
package com.veltadex.fanta.feature.login.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public final class ConfirmMergeAccountDialogFragment extends BaseConfirmDialogFragment {

    /**
     * Takes no arguments, so the dialog carries no state of its own.
     */
    public static ConfirmMergeAccountDialogFragment newInstance() {
        return new ConfirmMergeAccountDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View inflatedView) {

        // 按钮
        setNegativeText("取消合并");
        setPositiveText("确定");
        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                ConfirmMergeAccountDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fragment_confirm_merge_account;
    }
}
