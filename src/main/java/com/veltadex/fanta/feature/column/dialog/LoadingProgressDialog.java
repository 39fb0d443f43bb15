/*
 * Shows a loading-progress dialog that cannot be cancelled; it binds no views and has no button
 * handlers of its own.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class LoadingProgressDialog extends BaseConfirmDialog {

    public static LoadingProgressDialog newInstance() {
        LoadingProgressDialog dialog = new LoadingProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void initViews(View layout) {
        // The layout has nothing to bind, so only the base class setup runs here.
        initDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading_progress;
    }

}
