/*
 * Confirm dialog that shows the argument string under the key content in the dialog_simple_confirm
 * layout.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class SimpleConfirmDialog extends BaseConfirmDialog {

    private String content;

    @Override
    protected void initViews(View root) {
        // Arguments are reread on every view build. Without them, content stays null and the
        // TextView shows empty text.
        loadArguments();
        TextView text = (TextView) root.findViewById(R.id.content);
        text.setText(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_simple_confirm;
    }

    private void loadArguments() {
        if (getArguments() != null)
            content = getArguments().getString("content");
    }
}
