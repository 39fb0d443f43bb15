package com.veltadex.fanta.feature.update.view.dialogfragment;

import android.view.View;

import com.veltadex.fanta.feature.common.GKOnClickListener;

class UpdateAppDialogFragment$1 extends GKOnClickListener {
    final UpdateAppDialogFragment fragment;

    UpdateAppDialogFragment$1(UpdateAppDialogFragment updateAppDialogFragment) {
        this.fragment = updateAppDialogFragment;
    }

    @Override
    protected void onClicked(int id, View view) {
        // Dismissing while allowing state loss avoids an IllegalStateException when the fragment's
        // state is already saved.
        this.fragment.dismissAllowingStateLoss();
    }
}
