/*
 * Shows a guide dialog with only a confirm button whose callback just dismisses the dialog.
 */
package com.veltadex.fanta.feature.talk.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public final class AnswerQuestionWithTextGuideDialog extends BaseConfirmDialog {

    public static AnswerQuestionWithTextGuideDialog newInstance() {
        return new AnswerQuestionWithTextGuideDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_answer_question_with_text_guide;
    }

    @Override
    protected void setupViews(View contentView) {
        // With the cancel button hidden, confirming is the only in-dialog action, and it simply
        // closes the guide.
        hideCancelButton();
        setConfirmText("知道了");
        setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment fragment, Bundle argument) {
                dismiss();
            }
        });
    }


}
