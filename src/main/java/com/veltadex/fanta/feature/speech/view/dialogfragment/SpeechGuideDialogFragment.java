/*
 * A one-button guide dialog that uses the dialog_speech_guide layout. Its only action is the
 * confirm button labelled "知道了", and pressing it dismisses the dialog.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

/**
 * 小讲介绍弹框
 */
public class SpeechGuideDialogFragment extends BaseConfirmDialogFragment {

    public static SpeechGuideDialogFragment newInstance() {
        return new SpeechGuideDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // The negative button and the middle divider are hidden, so the positive button stands
        // alone.
        hideNegativeButton();
        hideMiddleLine();
        setPositiveText("知道了");
        setPositiveListener(new BaseConfirmDialogFragment.ActionListener(){

            @Override
            public void onAction(DialogFragment dialog, Bundle args) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_speech_guide;
    }
}
