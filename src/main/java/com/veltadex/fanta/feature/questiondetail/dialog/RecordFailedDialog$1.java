package com.veltadex.fanta.feature.questiondetail.dialog;

import android.view.View;

class RecordFailedDialog$1 implements View.OnClickListener {

    final RecordFailedDialog dialog;

    RecordFailedDialog$1(RecordFailedDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only dismisses the dialog passed in at construction.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
