/*
 * One-button dialog built on BaseConfirmDialogFragment. onContentViewCreated hides the negative
 * button and the divider, sets a fixed positive label, and fills two text views from HTML strings
 * in which one part is coloured. newInstance takes no arguments, so the content is always the
 * same.
 */
package com.veltadex.fanta.feature.questiondetail.view.dialogfragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

/**
 * Invites the respondent to share the answer: friends then listen for free for six hours. One
 * button; the caller sets what it does.
 */
public class FriendFreeShareDialogFragment extends BaseConfirmDialogFragment {

    public static FriendFreeShareDialogFragment newInstance() {
        return new FriendFreeShareDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_friend_free_share;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        hideNegativeButton();
        hideMiddleLine();
        setPositiveText("\u8fd9\u5c31\u53bb\u5206\u4eab");
        ((TextView) contentView.findViewById(R.id.text1)).setText(Html.fromHtml("\u5206\u4eab\u4f60\u7684\u56de\u7b54\u5230\u670b\u53cb\u5708\u6216\u5fae\u4fe1\u597d\u53cb\uff0c\u53ef\u4ee5\u9080\u8bf7\u5c0f\u4f19\u4f34<html><font color=\"#1ccda6\">\u514d\u8d39</html>\u6765\u542c\u5566~"));
        ((TextView) contentView.findViewById(R.id.text2)).setText(Html.fromHtml("\u4ec5\u9650\u56de\u7b54\u540e<html><font color=\"#1ccda6\">6\u5c0f\u65f6</html>\u5185\u6709\u6548\u5594~"));
    }
}
