/*
 * Shows a rules notice that has a single confirm button, which closes it. The disclaimer passed to
 * newInstance is stored and then read in setupViews, which shows or hides the disclaimer views
 * depending on whether it has text.
 */
package com.veltadex.fanta.feature.recourse.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

public class PublishRecourseRuleDialog extends BaseConfirmDialog {
    private String disclaimer;

    /**
     * The disclaimer is stored on the instance rather than in arguments, so it is only available
     * while this object lives.
     */
    public static PublishRecourseRuleDialog newInstance(String disclaimer) {
        PublishRecourseRuleDialog dialog = new PublishRecourseRuleDialog();
        dialog.setDisclaimer(disclaimer);
        return dialog;
    }

    public void setDisclaimer(String text){
        this.disclaimer = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_quick_ask_rule;
    }

    @Override
    protected void setupViews(View contentView) {
        hideTitle();

        hideCancelButton();
        setConfirmText((CharSequence)"知道了");

        // Null or empty text hides both the disclaimer label and its body. Any other text fills
        // the body and shows both.
        if(disclaimer == null || disclaimer.equals("")){
            contentView.findViewById(R.id.disclaimerHint).setVisibility(View.GONE);
            contentView.findViewById(R.id.disclaimer).setVisibility(View.GONE);
        }else{
            ((TextView)contentView.findViewById(R.id.disclaimer)).setText(disclaimer);
            contentView.findViewById(R.id.disclaimerHint).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.disclaimer).setVisibility(View.VISIBLE);

        }

        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle cookie) {
                dismiss();
            }
        });

    }
}
