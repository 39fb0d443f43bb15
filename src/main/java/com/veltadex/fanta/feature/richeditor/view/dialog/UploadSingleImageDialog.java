/*
 * Shows a dialog that the user cannot cancel, displaying upload progress as a percentage in its
 * own title text view, with the base title and buttons hidden. The caller drives it through
 * updateProgress and must dismiss it itself.
 */
package com.veltadex.fanta.feature.richeditor.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public final class UploadSingleImageDialog extends BaseConfirmDialog {

    public static UploadSingleImageDialog newInstance() {
        UploadSingleImageDialog uploadSingleImageDialog = new UploadSingleImageDialog();
        // setCancelable(false) blocks the back key and outside touches, so the dialog stays up
        // until code calls dismiss.
        uploadSingleImageDialog.setCancelable(false);
        return uploadSingleImageDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rich_editor_upload_single_image;
    }

    private TextView titleView;

    @Override
    protected void initView(View view) {
        hideTitle();
        hideButtons();
        titleView = (TextView) view.findViewById(R.id.text_view_title);
    }

    /**
     * Takes progress as a fraction and truncates it to a whole percent, so 0.456 becomes 45 and
     * the second line reads "45%" (%% prints a literal percent sign). View.post runs the update on
     * the UI thread, so callers on other threads can use it. titleView is set in initView, so this
     * must not be called before the view is created.
     */
    public void updateProgress(double progress) {
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(String.format("正在上传图片……\n%s%%", (int) (progress * 100)));
            }
        });
    }

}
