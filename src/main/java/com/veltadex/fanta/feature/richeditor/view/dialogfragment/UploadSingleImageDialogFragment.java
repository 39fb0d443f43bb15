/*
 * A non-cancelable dialog that shows image upload progress as a percentage in its title text.
 */
package com.veltadex.fanta.feature.richeditor.view.dialogfragment;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public final class UploadSingleImageDialogFragment extends BaseConfirmDialogFragment {

    private TextView title;

    public static UploadSingleImageDialogFragment newInstance() {
        UploadSingleImageDialogFragment fragment = new UploadSingleImageDialogFragment();
        // Back presses and outside taps cannot dismiss it; it must be closed from code.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_rich_editor_upload_single_image;
    }

    @Override
    protected void onContentViewCreated(View contentView) {

        makeLineInvisible();

        hideButtonArea();

        title = (TextView) contentView.findViewById(R.id.text_view_title);

    }

    /**
     * progress is a fraction: 0.427 is cut down to 42 and shown as "42%". The work is posted to
     * the title view, so it may be called from any thread, but only after onContentViewCreated has
     * assigned title.
     */
    public void setProgress(final double progress) {
        title.post(new Runnable() {
            @Override
            public void run() {
                title.setText(String.format("正在上传图片……\n%s%%", (int) (progress * 100)));
            }
        });
    }

}
