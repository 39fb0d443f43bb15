/*
 * Two-button confirmation on dialog_question_reanswer_confirm; setupViews labels both buttons and
 * gives the negative one a callback that only dismisses, and no positive callback is set in this
 * class.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * 更新提问答案的确认对话框
 */
public final class UpdateQuestionAnswerConfirmDialog extends BaseConfirmDialog {

    /**
     * Carries no arguments; what the dialog shows comes from the layout and setupViews.
     */
    public static UpdateQuestionAnswerConfirmDialog newInstance() {
        return new UpdateQuestionAnswerConfirmDialog();
    }

    @Override
    protected void setupViews(View views) {
        setNegativeText("\u4e0d\u7528\u4e86");
        setPositiveText("\u91cd\u7b54");
        setNegativeCallback(new ConfirmCallback() {
            @Override
            public void onClick(DialogFragment fragment, Bundle results) {
                fragment.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_question_reanswer_confirm;
    }

}
