/*
 * Builds a one-button dialog on BaseConfirmDialog that shows a failure message passed in through
 * its arguments. newInstance stores the message under the key message. setupViews reads it back
 * when the view is built, hides the cancel button, sets a fixed confirm label and makes a tap
 * anywhere on the content view dismiss the dialog.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * Tells why a recording failed; the button or a tap on the message closes it.
 */
public class RecordFailedDialog extends BaseConfirmDialog {

    public static RecordFailedDialog newInstance(String message) {
        RecordFailedDialog dialog = new RecordFailedDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_record_failed;
    }

    @Override
    protected void setupViews(View contentView) {
        ((TextView) contentView.findViewById(R.id.text_view_record_failed_message))
                .setText(getArguments() != null ? getArguments().getString("message") : null);
        // When the dialog was built without newInstance its arguments are null, so the message
        // view gets null text and nothing is thrown.
        hideCancelButton();
        setConfirmText("\u77e5\u9053\u4e86");
        contentView.setOnClickListener(new DismissClickListener(this));
    }

    private static final class DismissClickListener implements View.OnClickListener {

        final RecordFailedDialog dialog;

        DismissClickListener(RecordFailedDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Only dismisses the dialog passed in at construction.
         */
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
