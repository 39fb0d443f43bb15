/*
 * Single-button confirm dialog on dialog_friend_free_share: setupViews hides the negative button,
 * labels the positive one and fills two text views from HTML strings that each carry a colored
 * font span.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class FriendFreeShareDialog extends BaseConfirmDialog {

    /**
     * Html.fromHtml turns each font tag into a colored span, so the highlighted part of each
     * message renders in color inside otherwise plain text.
     */
    @Override
    protected void setupViews(View views) {
        hideNegativeButton();
        setPositiveText("\u8fd9\u5c31\u53bb\u5206\u4eab");
        ((TextView) views.findViewById(R.id.text1)).setText(Html.fromHtml("\u5206\u4eab\u4f60\u7684\u56de\u7b54\u5230\u670b\u53cb\u5708\u6216\u5fae\u4fe1\u597d\u53cb\uff0c\u53ef\u4ee5\u9080\u8bf7\u5c0f\u4f19\u4f34<html><font color=\"#1ccda6\">\u514d\u8d39</html>\u6765\u542c\u5566~"));
        ((TextView) views.findViewById(R.id.text2)).setText(Html.fromHtml("\u4ec5\u9650\u56de\u7b54\u540e<html><font color=\"#1ccda6\">6\u5c0f\u65f6</html>\u5185\u6709\u6548\u5594~"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_friend_free_share;
    }

    public static FriendFreeShareDialog newInstance() {
        return new FriendFreeShareDialog();
    }
}
