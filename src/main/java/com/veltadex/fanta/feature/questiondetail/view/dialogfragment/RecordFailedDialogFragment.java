/*
 * Fragment form of a one-button failure dialog. newInstance stores the message under ARG_MESSAGE.
 * onContentViewCreated reads it back into the message view, hides the negative button and the
 * divider, sets a fixed positive label and makes the positive button dismiss the dialog.
 */
package com.veltadex.fanta.feature.questiondetail.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

/**
 * Tells why a recording failed (no microphone permission, too short); one button closes it.
 */
public class RecordFailedDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static RecordFailedDialogFragment newInstance(String message) {
        RecordFailedDialogFragment fragment = new RecordFailedDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_record_failed;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        TextView messageView = (TextView) contentView.findViewById(R.id.text_view_record_failed_message);
        // When there are no arguments the message view gets null text instead of throwing.
        messageView.setText(getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null);
        hideNegativeButton();
        hideMiddleLine();
        setPositiveText("\u77e5\u9053\u4e86");
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment fragment, Bundle result) {
                // Dismisses the DialogFragment that the base class passes to the listener.
                fragment.dismiss();
            }
        });
    }
}
