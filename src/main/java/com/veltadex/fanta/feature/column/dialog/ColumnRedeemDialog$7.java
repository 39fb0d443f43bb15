/*
 * Share click handler for the "weibo" channel. It sends one combined string through
 * WeiboShareHelper, then records the share.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.weibo.WeiboShareHelper;

/**
 * 微博分享
 */
class ColumnRedeemDialog$7 extends SafeClickListener {
    final ColumnRedeemDialog dialog;
    final String title;
    final String text;

    ColumnRedeemDialog$7(final ColumnRedeemDialog dialog, final String title, final String text) {
        this.dialog = dialog;
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onSafeClick(int viewId, View clickView) {
        // Title and text are joined with no separator, so "A" and "B" become "AB". The hashCode
        // tags the request for the response filters.
        WeiboShareHelper.share(this.dialog.getActivity(), title + text, this.dialog.hashCode());
        ColumnRedeemDialog.trackShare(this.dialog, "weibo");
    }
}
