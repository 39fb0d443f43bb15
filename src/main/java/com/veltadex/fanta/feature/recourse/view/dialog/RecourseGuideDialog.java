/*
 * Guide dialog with the title hidden and the confirm button relabelled. setupViews wires confirm
 * to dismiss, so tapping it closes the dialog, and the layout is fixed by getLayoutId.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * 发起求助引导
 */
public final class RecourseGuideDialog extends BaseConfirmDialog {

    public static RecourseGuideDialog newInstance() {
        return new RecourseGuideDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recourse_guide;
    }

    @Override
    protected void setupViews(View contentView) {
        hideTitle();

        setConfirmText("知道了");
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle cookie) {
                dismiss();
            }
        });
    }

}
