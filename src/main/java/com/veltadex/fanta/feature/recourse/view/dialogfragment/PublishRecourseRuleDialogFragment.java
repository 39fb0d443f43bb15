/*
 * Rule notice dialog built on BaseConfirmDialogFragment, with a single positive button that has a
 * fixed label and dismisses the dialog. An optional disclaimer, set through newInstance or
 * setDisclaimer before the content view is created, is shown under its hint when present.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

/**
 * 提问须知
 */
public class PublishRecourseRuleDialogFragment extends BaseConfirmDialogFragment {

    private String disclaimer;
    public static PublishRecourseRuleDialogFragment newInstance(String disclaimer) {
        PublishRecourseRuleDialogFragment fragment = new PublishRecourseRuleDialogFragment();
        fragment.setDisclaimer(disclaimer);
        return fragment;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Override
    protected void onContentViewCreated(View rootView) {
        hideNegativeButton();
        hideMiddleLine();
        setPositiveText("知道了");
        // Null and empty disclaimers both hide the hint and text views. Any other value, even
        // whitespace only, is shown with both views made visible.
        if (disclaimer != null && !disclaimer.equals("")){
            TextView disclaimerView = ((TextView) rootView.findViewById(R.id.disclaimer));
            disclaimerView.setText(disclaimer);
            rootView.findViewById(R.id.disclaimerHint).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.disclaimer).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.disclaimerHint).setVisibility(View.GONE);
            rootView.findViewById(R.id.disclaimer).setVisibility(View.GONE);
        }

        // The listener dismisses this fragment itself; the dialog and bundle passed in are
        // ignored.
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle b) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_quick_ask_rule;
    }
}
