/*
 * Click listener whose only effect is dismissing the FreeIn30minsNoticeDialog it was created with.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class FreeIn30minsNoticeDialog$1 implements View.OnClickListener {

    final FreeIn30minsNoticeDialog dialog;

    FreeIn30minsNoticeDialog$1(FreeIn30minsNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
