/*
 * Collects a link address and an optional title inside a dialog whose base title and buttons are
 * hidden and replaced by its own cancel and confirm views. On confirm, the address is trimmed and
 * checked against an http/https pattern, and a toast is shown if it is empty or malformed. A valid
 * link dismisses the dialog and reaches the listener registered through setLinkListener, with the
 * title defaulting to the address.
 */
package com.veltadex.fanta.feature.richeditor.view.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.SafeClickListener;

public final class InsertLinkDialog extends BaseConfirmDialog {

    /**
     * Needs no arguments. The listener is attached afterwards through setLinkListener, which
     * returns this so the calls can be chained.
     */
    public static InsertLinkDialog newInstance() {
        return new InsertLinkDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rich_editor_insert_link;
    }

    private EditText hrefEditText;
    private EditText titleEditText;

    @Override
    protected void initView(View view) {
        // The layout supplies its own cancel and confirm views, so the base dialog's title and
        // buttons are hidden.
        hideTitle();
        hideButtons();
        hrefEditText = (EditText) view.findViewById(R.id.edit_text_link_href);
        titleEditText = (EditText) view.findViewById(R.id.edit_text_link_title);
        view.findViewById(R.id.text_view_cancel_insert).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.text_view_confirm_insert).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View clickedView) {
                String hrefString = hrefEditText.getText().toString().trim();
                if (TextUtils.isEmpty(hrefString)) {
                    // Uses the initView parameter view for the context, not clickedView.
                    Toast.makeText(view.getContext(), "链接不能为空！", Toast.LENGTH_SHORT).show();
                }
                else if (!hrefString.matches("^[hH][tT][tT][pP]([sS]?)://(\\S+\\.)+\\S{2,}$")) {
                    Toast.makeText(view.getContext(), "链接格式不正确！", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    String titleString = titleEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(titleString))
                        titleString = hrefString;
                    if (linkListener != null) {
                        linkListener.onLinkInserted(hrefString, titleString);
                    }
                }
            }
        });
    }

    /**
     * Held only in a field, not in arguments; when it is null the confirm still dismisses but
     * reports nothing.
     */
    private OnLinkInsertListener linkListener;

    public InsertLinkDialog setLinkListener(OnLinkInsertListener listener) {
        this.linkListener = listener;
        return this;
    }

    public interface OnLinkInsertListener {
        void onLinkInserted(String href, String title);
    }

}
