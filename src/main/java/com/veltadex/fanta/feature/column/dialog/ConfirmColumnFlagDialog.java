/*
 * Shows a confirm dialog that cannot be cancelled, with two buttons, whose title, body, button
 * labels and button callbacks all come from newInstance. newInstance stores them in fields.
 * initViews copies the texts into the layout and attaches debounced click handlers. Each handler
 * dismisses the dialog before calling its listener with the dialog itself.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.DebouncedClickListener;

public class ConfirmColumnFlagDialog extends BaseConfirmDialog {

    private String title;

    private String content;

    private String neverGiveUpText;

    private String giveUpText;

    private ConfirmColumnFlagDialog.OnDialogActionListener neverGiveUpListener;

    private ConfirmColumnFlagDialog.OnDialogActionListener giveUpListener;

    /**
     * Assigns the six values straight to fields of a new instance. Either listener may be null, in
     * which case its button only dismisses the dialog.
     */
    public static ConfirmColumnFlagDialog newInstance(String title,
                                                      String content,
                                                      String neverGiveUpText,
                                                      String giveUpText,
                                                      OnDialogActionListener neverGiveUpListener,
                                                      OnDialogActionListener giveUpListener) {

        ConfirmColumnFlagDialog dialog = new ConfirmColumnFlagDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.neverGiveUpText = neverGiveUpText;
        dialog.giveUpText = giveUpText;
        dialog.neverGiveUpListener = neverGiveUpListener;
        dialog.giveUpListener = giveUpListener;
        // With cancelling turned off, closing the dialog is left to the two buttons wired in
        // initViews.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void initViews(View layout) {
        ((TextView) layout.findViewById(R.id.text_view_confirm_title)).setText(title);
        ((TextView) layout.findViewById(R.id.text_view_confirm_content)).setText(content);
        ((TextView) layout.findViewById(R.id.text_view_never_give_up)).setText(neverGiveUpText);
        ((TextView) layout.findViewById(R.id.text_view_give_up)).setText(giveUpText);

        // The handler is debounced, and dismiss runs before the callback, so a listener that
        // inspects the dialog receives one that is already dismissed.
        layout.findViewById(R.id.text_view_never_give_up).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                dismiss();
                if (neverGiveUpListener != null) {
                    neverGiveUpListener.onAction(ConfirmColumnFlagDialog.this);
                }
            }
        });

        layout.findViewById(R.id.text_view_give_up).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                dismiss();
                if (giveUpListener != null) {
                    giveUpListener.onAction(ConfirmColumnFlagDialog.this);
                }
            }
        });

        // initDialog is called only after every text and click handler is in place.
        initDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm_create_flag;
    }


    /**
     * Callback shared by both buttons; it receives the dialog that was tapped, typed as the base
     * class.
     */
    public interface OnDialogActionListener {
        void onAction(BaseConfirmDialog dialog);
    }
}
