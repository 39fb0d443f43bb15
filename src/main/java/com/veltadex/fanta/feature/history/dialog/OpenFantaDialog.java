/*
 * Confirm dialog on the dialog_open_fanta layout with relabelled buttons, created through a
 * factory that takes no arguments.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * @desc 去开通的小对话框
 */
public final class OpenFantaDialog extends BaseConfirmDialog {

    public static OpenFantaDialog newInstance() {
        return new OpenFantaDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_open_fanta;
    }

    @Override
    protected void initViews(View root) {
        setCancelText("取消");
        setConfirmText("去开通");
        // Cancel closes the dialog through the DialogFragment handed to the callback. The confirm
        // action is not set here and is left to the caller.
        setCancelCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle args) {
                dialog.dismiss();
            }
        });
    }
}
