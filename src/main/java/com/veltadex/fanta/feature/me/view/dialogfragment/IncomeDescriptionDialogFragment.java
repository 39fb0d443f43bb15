/*
 * Informational dialog laid out by its own layout, with a single button that dismisses it.
 */
package com.veltadex.fanta.feature.me.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class IncomeDescriptionDialogFragment extends FDDialogFragment {

    /**
     * Set in initViews and nulled in clearRootView.
     */
    private TextView knowView;

    public static IncomeDescriptionDialogFragment newInstance() {
        return new IncomeDescriptionDialogFragment();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        knowView = (TextView) findView(R.id.text_view_know);
        knowView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Allowing state loss means a tap after the activity has saved its state still
                // closes the dialog.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        knowView = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_income_description;
    }
}
