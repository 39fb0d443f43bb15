/*
 * Shows a fixed layout with the base dialog's buttons hidden; setupViews does nothing but call
 * hideButtons, so this dialog offers no confirm or cancel button.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class UploadImageDialog extends BaseConfirmDialog {

    public static UploadImageDialog newInstance() {
        return new UploadImageDialog();
    }

    @Override
    protected void setupViews(View view) {
        hideButtons();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upload_image_dialog;
    }

}
