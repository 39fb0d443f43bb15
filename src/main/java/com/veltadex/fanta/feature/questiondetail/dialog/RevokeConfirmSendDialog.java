/*
 * Acknowledgement-only dialog on dialog_revoke_status_check: setupViews hides the title and the
 * negative button, leaving one positive button with a short label, and newInstance takes no
 * arguments.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class RevokeConfirmSendDialog extends BaseConfirmDialog {

    public static RevokeConfirmSendDialog newInstance() {
        return new RevokeConfirmSendDialog();
    }

    @Override
    protected void setupViews(View views) {
        hideNegativeButton();
        hideTitle();
        setPositiveText("\u597d\u7684");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_revoke_status_check;
    }
}
