/*
 * Shows a title-less, transparent-window notice built from dialog_simple, on the framework
 * DialogFragment, with its text set afterwards through setNoticeText.
 */
package com.veltadex.fanta.feature.questiondetail.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;

public class AddRecommendNoticeDialog extends DialogFragment {

    LinearLayout contentLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog installs its content view, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(com.veltadex.fanta.R.color.transparent);
        contentLayout = (LinearLayout) inflater
                .inflate(com.veltadex.fanta.R.layout.dialog_simple, container);
        return contentLayout;
    }

    /**
     * Works only after onCreateView has run, because contentLayout is null until then.
     */
    public void setNoticeText(String text) {
        ((TextView) contentLayout.findViewById(com.veltadex.fanta.R.id.dialog_simple_text)).setText(text);
    }
}
