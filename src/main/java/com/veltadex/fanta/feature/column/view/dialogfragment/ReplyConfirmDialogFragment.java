package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public class ReplyConfirmDialogFragment extends BaseConfirmDialogFragment {

    /**
     * Title and content live in static fields, not arguments, so every instance shows whatever the
     * latest newInstance call set.
     */
    private static String titleText;
    private static String contentText;

    public static ReplyConfirmDialogFragment newInstance(String title, String content) {
        titleText = title;
        contentText = content;
        return new ReplyConfirmDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        ((TextView) contentView.findViewById(R.id.text_view_title)).setText(titleText);
        ((TextView) contentView.findViewById(R.id.text_view_content)).setText(contentText);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.reply_confirm_dialog;
    }

}
