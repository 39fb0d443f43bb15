/*
 * Share click handler for the "weixin" channel. It sends the title, text and link through
 * ShareService with the dialog's hashCode as the request id, then records the share for tracking.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.service.share.ShareService;

/**
 * 微信分享
 */
class ColumnRedeemDialog$5 extends SafeClickListener {
    final ColumnRedeemDialog dialog;
    final String title;
    final String text;
    final String url;

    ColumnRedeemDialog$5(final ColumnRedeemDialog dialog, final String title, final String text, final String url) {
        this.dialog = dialog;
        this.title = title;
        this.text = text;
        this.url = url;
    }

    @Override
    protected void onSafeClick(int viewId, View clickView) {
        // The false flag here is the one the "timeline" handler sets to true. The hashCode lets
        // the $3 and $10 filters pick out the results of this request.
        ShareService.getInstance().share(title, text, url, "", false, this.dialog.hashCode());
        ColumnRedeemDialog.trackShare(this.dialog, "weixin");
    }
}
