/*
 * Chooses the layout from the "from" argument that newInstance stores. It then hides the base
 * dialog's buttons and wires the layout's known view to close the dialog.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.os.Bundle;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * Notice on the reply rate: from_five_question shows the five-question notice, anything else the
 * improve-speed one; its own button closes it.
 */
public final class ReplyPercentDialog extends BaseConfirmDialog {

    public static ReplyPercentDialog newInstance(String from) {
        ReplyPercentDialog dialog = new ReplyPercentDialog();
        Bundle args = new Bundle();
        args.putString("from", from);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        // Missing arguments, a null "from" or any other value all fall back to the improve-speed
        // layout. Calling equals on the constant keeps a null value from throwing.
        if (getArguments() != null && "from_five_question".equals(getArguments().getString("from"))) {
            return R.layout.dialog_five_question_notice;
        }
        return R.layout.dialog_improve_speed_notice;
    }

    @Override
    protected void setupViews(View contentView) {
        hideButtons();
        contentView.findViewById(R.id.known).setOnClickListener(new ReplyPercentDismissListener(this));
    }

}
