/*
 * Click listener that closes its IsBindedDialog by calling dismiss on each click.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

class IsBindedDialog$1 implements View.OnClickListener {

    final IsBindedDialog dialog;

    IsBindedDialog$1(IsBindedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
