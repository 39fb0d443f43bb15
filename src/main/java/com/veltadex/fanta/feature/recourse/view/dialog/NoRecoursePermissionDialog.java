/*
 * Shows a fixed-layout notice with the title and confirm button hidden and only the cancel button
 * offered, so the one action left is to close it.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public final class NoRecoursePermissionDialog extends BaseConfirmDialog {

    public static NoRecoursePermissionDialog newInstance() {
        return new NoRecoursePermissionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_recourse_permission;
    }

    @Override
    protected void setupViews(View contentView) {
        hideTitle();
        hideConfirmButton();
        showCancelButton();
    }

}
