/*
 * Confirms sending an answer on dialog_send_answer_confirm: setupViews wires a remind checkbox to
 * a stored preference, labels both buttons and makes the negative one only dismiss, leaving the
 * positive action unset here.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class SendAnswerConfirmDialog extends BaseConfirmDialog {

    public static SendAnswerConfirmDialog newInstance() {
        return new SendAnswerConfirmDialog();
    }

    @Override
    protected void setupViews(View views) {
        AppCompatCheckBox remindCheckbox = (AppCompatCheckBox) views.findViewById(R.id.remind_checkbox);
        // Stores the inverse of the box on every toggle: checked writes need_send_answer_confirm
        // as false, unchecked writes true. The write happens at once, whichever button is pressed
        // later, and nothing is written if the box is never toggled.
        remindCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.getInstance().putBoolean("need_send_answer_confirm", !isChecked);
            }
        });
        setNegativeText("\u53bb\u68c0\u67e5\u4e00\u4e0b");
        setPositiveText("\u786e\u8ba4\u53d1\u9001");
        setNegativeCallback(new ConfirmCallback() {
            @Override
            public void onClick(DialogFragment fragment, Bundle results) {
                fragment.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_send_answer_confirm;
    }
}
