/*
 * Dialog with a fixed layout and no arguments. The cancel button is hidden, and the single confirm
 * button labelled "知道了" only dismisses the dialog.
 */
package com.veltadex.fanta.feature.registerpromote.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public final class GotRegisterPromoteDialog extends BaseConfirmDialog {

    public static GotRegisterPromoteDialog newInstance() {
        return new GotRegisterPromoteDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_got_register_promote;
    }

    @Override
    protected void initView(View view) {
        hideCancelButton();
        setConfirmText("知道了");
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle argument) {
                dismiss();
            }
        });
    }

}
