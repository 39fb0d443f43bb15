package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class InvalidUserDialog$1 implements View.OnClickListener {

    final InvalidUserDialog dialog;

    InvalidUserDialog$1(InvalidUserDialog dialog) {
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
