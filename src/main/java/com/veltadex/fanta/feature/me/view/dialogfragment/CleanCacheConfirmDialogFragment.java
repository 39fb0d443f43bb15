/*
 * Confirmation dialog laid out by its own layout. The positive button closes the dialog and posts
 * a MeEvent on the RxBus; the negative button only closes it.
 */
package com.veltadex.fanta.feature.me.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.me.model.event.MeEvent;

public final class CleanCacheConfirmDialogFragment extends BaseConfirmDialogFragment {

    public static CleanCacheConfirmDialogFragment newInstance() {
        return new CleanCacheConfirmDialogFragment();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        setPositiveText("确认");
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle data) {
                // The dialog closes before the event is posted. Allowing state loss means the tap
                // still works after the activity has saved its state.
                dismissAllowingStateLoss();
                EventBus.RxBus.post(new MeEvent());
            }
        });
        setNegativeText("取消");
        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle data) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fragment_clean_cache_confirm;
    }

}
