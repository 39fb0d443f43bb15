package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class OpenRightNoticeDialog$1 implements android.view.View.OnClickListener {

    final OpenRightNoticeDialog dialog;

    OpenRightNoticeDialog$1(OpenRightNoticeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog on click and does nothing else.
     */
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
