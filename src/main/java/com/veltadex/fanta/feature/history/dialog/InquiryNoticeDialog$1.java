/*
 * Click listener that dismisses the InquiryNoticeDialog passed to its constructor when tapped.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class InquiryNoticeDialog$1 implements View.OnClickListener {

    final InquiryNoticeDialog dialog;

    InquiryNoticeDialog$1(InquiryNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
