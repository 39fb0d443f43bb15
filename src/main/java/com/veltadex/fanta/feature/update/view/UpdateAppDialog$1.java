/*
 * Dismisses the owning update dialog whenever SafeClickListener passes a click through to
 * onButtonClick.
 */
package com.veltadex.fanta.feature.update.view;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;

class UpdateAppDialog$1 extends SafeClickListener {

    final /* synthetic */ UpdateAppDialog dialog;

    UpdateAppDialog$1(UpdateAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onButtonClick(int i, View view) {
        dialog.dismiss();
    }
}
