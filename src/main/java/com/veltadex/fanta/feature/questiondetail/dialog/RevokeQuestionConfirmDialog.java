/*
 * Two-button confirmation on dialog_revoke_confirm; setupViews labels both buttons and wires the
 * negative one, and no positive callback is set in this class.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class RevokeQuestionConfirmDialog extends BaseConfirmDialog {

    public static RevokeQuestionConfirmDialog newInstance() {
        return new RevokeQuestionConfirmDialog();
    }

    @Override
    protected void setupViews(View views) {
        setNegativeText("\u518d\u60f3\u60f3");
        setPositiveText("\u786e\u5b9a");
        // Ignores its results Bundle and only dismisses the dialog.
        setNegativeCallback(new ConfirmCallback() {
            @Override
            public void onClick(DialogFragment fragment, Bundle results) {
                fragment.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_revoke_confirm;
    }
}
