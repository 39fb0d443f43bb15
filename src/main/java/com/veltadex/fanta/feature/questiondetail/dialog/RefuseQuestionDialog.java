/*
 * Confirm dialog on dialog_question_refused_confirm that collects a free-text reason: setupViews
 * keeps the editor, labels both buttons and makes the negative one only dismiss, while
 * createResultBundle packs the trimmed reason.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class RefuseQuestionDialog extends BaseConfirmDialog {

    private EditText reasonEditor;

    public static RefuseQuestionDialog newInstance() {
        return new RefuseQuestionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_question_refused_confirm;
    }

    @Override
    protected void setupViews(View views) {
        reasonEditor = (EditText) views.findViewById(R.id.reason_editor);
        setNegativeText("\u6211\u518d\u60f3\u60f3");
        setPositiveText("\u786e\u5b9a");
        setNegativeCallback(new ConfirmCallback() {
            @Override
            public void onClick(DialogFragment fragment, Bundle results) {
                fragment.dismiss();
            }
        });
    }

    /**
     * Reads reasonEditor, so setupViews must have run first; for example, input '  off topic '
     * yields reason 'off topic', and blank input yields an empty string.
     */
    protected Bundle createResultBundle() {
        Bundle results = new Bundle();
        results.putString("reason", reasonEditor.getText().toString().trim());
        return results;
    }

}
