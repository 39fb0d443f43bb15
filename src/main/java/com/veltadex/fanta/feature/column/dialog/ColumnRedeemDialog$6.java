/*
 * Share click handler for the "timeline" channel. It uses ShareService with its flag set to true
 * and records the share under "timeline".
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.service.share.ShareService;

/**
 * 微信朋友圈分享
 */
class ColumnRedeemDialog$6 extends SafeClickListener {
    final ColumnRedeemDialog dialog;
    final String title;
    final String text;

    ColumnRedeemDialog$6(final ColumnRedeemDialog dialog, final String title, final String text) {
        this.dialog = dialog;
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onSafeClick(int viewId, View clickView) {
        // The text is passed in both the text and the link positions; there is no url field. The
        // dialog hashCode is the request id that the response filters match.
        ShareService.getInstance().share(title, text, text, "", true, this.dialog.hashCode());
        ColumnRedeemDialog.trackShare(this.dialog, "timeline");
    }
}
