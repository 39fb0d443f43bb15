/*
 * A confirm dialog whose content view shows text given to newInstance. The text is stored in the
 * fragment arguments, and onContentViewCreated reads it from there, so it survives recreation.
 * newInstance also writes it to a static field shared by every instance.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public class ColumnConfirmAssistantDialogFragment extends BaseConfirmDialogFragment {

    private static String assistantText;

    public static ColumnConfirmAssistantDialogFragment newInstance(String assistantText) {
        ColumnConfirmAssistantDialogFragment.assistantText = assistantText;
        ColumnConfirmAssistantDialogFragment fragment = new ColumnConfirmAssistantDialogFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onContentViewCreated.
        args.putString("assistantText", assistantText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the text passed to newInstance for this dialog.
     */
    @Override
    protected void onContentViewCreated(View contentView) {
        ((TextView) contentView.findViewById(R.id.sub_assistant_dialog_text)).setText(getArguments().getString("assistantText"));
    }

    @Override
    public int getLayoutResId() {
        // The layout must contain sub_assistant_dialog_text, because onContentViewCreated looks it
        // up and casts it to TextView.
        return R.layout.dialog_confirm_assistant;
    }
}
