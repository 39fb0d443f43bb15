/*
 * Two-button confirmation built on BaseConfirmDialogFragment: the negative button only dismisses,
 * and this class sets no action for the positive button. The checkbox writes its inverted state to
 * SharedPrefs on every change, so the stored flag follows the last toggle even if the dialog is
 * then closed without sending.
 */
package com.veltadex.fanta.feature.questiondetail.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

/**
 * Asks before a recorded answer is sent. Checking "don't remind me" stores
 * need_send_answer_confirm = false, so later answers are sent without asking.
 */
public class SendAnswerConfirmDialogFragment extends BaseConfirmDialogFragment {

    public static SendAnswerConfirmDialogFragment newInstance() {
        return new SendAnswerConfirmDialogFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_send_answer_confirm;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        AppCompatCheckBox remindCheckbox = (AppCompatCheckBox) contentView.findViewById(R.id.remind_checkbox);
        remindCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is inverted: checking stores false and unchecking stores true again,
                // so the preference always matches the box.
                SharedPrefs.getInstance().putBoolean("need_send_answer_confirm", !isChecked);
            }
        });
        setNegativeText("\u53bb\u68c0\u67e5\u4e00\u4e0b");
        setPositiveText("\u786e\u8ba4\u53d1\u9001");
        // Only the negative action is wired here; no positive listener is set in this class.
        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment fragment, Bundle result) {
                fragment.dismiss();
            }
        });
    }
}
