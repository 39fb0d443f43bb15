/*
 * Dialog whose only custom content is one line of assistant text, placed into the layout's text
 * view when the views are initialized. The text is stored in a static field, so every instance
 * shows whatever the most recent withText call set.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class ColumnConfirmAssistantDialog extends BaseConfirmDialog {

    private static String assistantText;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm_assistant;
    }

    @Override
    protected void initViews(View rootView) {
        TextView textViewAssistant = (TextView) rootView.findViewById(R.id.sub_assistant_dialog_text);
        textViewAssistant.setText(assistantText);
    }

    public static ColumnConfirmAssistantDialog withText(String text) {
        ColumnConfirmAssistantDialog dialog = new ColumnConfirmAssistantDialog();
        // The field is static, so this value is shared by all instances and is read later, in
        // initViews.
        assistantText = text;
        return dialog;
    }
}
