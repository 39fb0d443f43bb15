package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public class ReplyConfirmDialogFragment extends BaseConfirmDialogFragment {

    /**
     * Title and content are passed as arguments; the static fields are only read when an instance
     * has no arguments.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static String titleText;
    private static String contentText;

    public static ReplyConfirmDialogFragment newInstance(String title, String content) {
        titleText = title;
        contentText = content;
        ReplyConfirmDialogFragment fragment = new ReplyConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        Bundle args = getArguments();
        String title = args != null ? args.getString(ARG_TITLE) : titleText;
        String content = args != null ? args.getString(ARG_CONTENT) : contentText;
        ((TextView) contentView.findViewById(R.id.text_view_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.text_view_content)).setText(content);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.reply_confirm_dialog;
    }

}
