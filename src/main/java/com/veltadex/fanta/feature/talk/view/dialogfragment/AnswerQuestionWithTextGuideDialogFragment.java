/*
 * Shows a one-button guide dialog about answering with text. The layout comes from getLayoutResId.
 * When the content view is created, the negative button is hidden and the positive button only
 * closes the dialog.
 */
package com.veltadex.fanta.feature.talk.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

/**
 * 问答－文字回答引导页
 */
public final class AnswerQuestionWithTextGuideDialogFragment extends BaseConfirmDialogFragment {

    public static AnswerQuestionWithTextGuideDialogFragment newInstance() {
        return new AnswerQuestionWithTextGuideDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View parent) {
        // With the negative button hidden, the positive button is the only way to act on the
        // dialog.
        hideNegativeButton();
        setPositiveText("知道了");
        setPositiveListener(new ActionListener(){
            @Override
            public void onAction(DialogFragment fragment, Bundle actionData) {
                dismiss();
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_answer_question_with_text_guide;
    }
}
