/*
 * Shows a one-button notice on top of BaseConfirmDialog, with dialog_speech_guide as its content.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class SpeechGuideDialog extends BaseConfirmDialog {

    public static SpeechGuideDialog newInstance() {
        final SpeechGuideDialog speechGuideDialog = new SpeechGuideDialog();
        return speechGuideDialog;
    }

    /**
     * Hides the title and cancel button and relabels confirm as 知道了. Confirming only dismisses, so
     * the dialog passes no result back.
     */
    @Override
    protected void setupViews(View view) {
        hideTitle();
        hideCancelButton();
        setConfirmText("知道了");
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle bundle) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_speech_guide;
    }

}
