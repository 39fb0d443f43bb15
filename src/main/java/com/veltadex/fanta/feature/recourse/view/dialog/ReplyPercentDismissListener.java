/*
 * Plain click listener that dismisses the ReplyPercentDialog it holds, whichever view was clicked.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.view.View;

class ReplyPercentDismissListener implements View.OnClickListener {

    final ReplyPercentDialog dialog;

    ReplyPercentDismissListener(ReplyPercentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }

}
