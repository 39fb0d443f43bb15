/*
 * Plain notice dialog with no arguments or state; its content comes from its layout, and its
 * single positive action closes it.
 */
package com.veltadex.fanta.feature.registerpromote.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public final class GotRegisterPromoteDialogFragment extends BaseConfirmDialogFragment {

    /**
     * It takes no arguments, so nothing needs restoring when the framework recreates it.
     */
    public static GotRegisterPromoteDialogFragment newInstance() {
        return new GotRegisterPromoteDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View view) {
        hideButtonArea();
        setPositiveText("知道了");
        // No result is passed on; pressing the positive action only dismisses this dialog.
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle result) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_got_register_promote;
    }
}
