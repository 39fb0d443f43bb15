/*
 * Builds a guide dialog on BaseConfirmDialog's layout hook. The title and buttons are hidden, so
 * closing it from its content relies on the click listener set on the whole content view.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * Quick-ask guide without buttons: a tap anywhere on it closes it.
 */
public final class Recourse2QuickAskDialog extends BaseConfirmDialog {

    public static Recourse2QuickAskDialog newInstance() {
        return new Recourse2QuickAskDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recourse_guide;
    }

    @Override
    protected void setupViews(View contentView) {
        hideTitle();
        hideButtons();
        contentView.setOnClickListener(new QuickAskDismissListener(this));
    }

}
