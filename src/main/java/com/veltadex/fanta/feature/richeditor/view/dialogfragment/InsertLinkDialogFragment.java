/*
 * A dialog that collects a link address and an optional title. On confirm it trims both fields,
 * checks the address against an http/https pattern, shows a toast when the check fails, and
 * otherwise dismisses and passes href and title to the registered listener.
 */
package com.veltadex.fanta.feature.richeditor.view.dialogfragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class InsertLinkDialogFragment extends BaseConfirmDialogFragment {

    private EditText hrefEditText, titleEditText;

    private OnLinkInsertListener listener;

    public static InsertLinkDialogFragment newInstance() {
        return new InsertLinkDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_rich_editor_insert_link;
    }

    @Override
    protected void onContentViewCreated(final View contentView) {

        // The layout supplies its own cancel and confirm views, wired below.
        makeLineInvisible();

        hideButtonArea();

        hrefEditText = (EditText) contentView.findViewById(R.id.edit_text_link_href);

        titleEditText = (EditText) contentView.findViewById(R.id.edit_text_link_title);

        contentView.findViewById(R.id.text_view_cancel_insert).setOnClickListener(
                new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        dismiss();
                    }
                }
        );

        contentView.findViewById(R.id.text_view_confirm_insert).setOnClickListener(
                new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        // 对链接的合法性进行校验
                        String fixedHref = hrefEditText.getText().toString().trim();

                        if (TextUtils.isEmpty(fixedHref)) {
                            Toast.makeText(contentView.getContext(), "链接不能为空！", Toast.LENGTH_SHORT).show();
                        } else if (!fixedHref.matches("^[hH][tT][tT][pP]([sS]?)://(\\S+\\.)+\\S{2,}$")) {
                            Toast.makeText(contentView.getContext(), "链接格式不正确！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed before the listener runs.
                            dismiss();
                            String fixedTitle = titleEditText.getText().toString().trim();
                            if (TextUtils.isEmpty(fixedTitle)) {
                                // With an empty title, the link text falls back to the address
                                // itself.
                                fixedTitle = fixedHref;
                            }
                            // With no listener set, a valid link is accepted and the dialog
                            // closes, but nothing is inserted.
                            if (listener != null) {
                                listener.onInsert(fixedHref, fixedTitle);
                            }
                        }
                    }
                }
        );

    }

    /**
     * Despite its name, the listener set here is called only from the confirm button. Returns this
     * for chaining.
     */
    public InsertLinkDialogFragment setNegativeListener(OnLinkInsertListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnLinkInsertListener {

        void onInsert(String href, String title);

    }


}
