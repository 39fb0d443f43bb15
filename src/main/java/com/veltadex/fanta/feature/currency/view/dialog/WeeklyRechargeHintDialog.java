/*
 * A one-button hint dialog whose only button, relabelled 知道了, closes it.
 */
package com.veltadex.fanta.feature.currency.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * 每周充值提示对话框
 */
public final class WeeklyRechargeHintDialog extends BaseConfirmDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_weekly_recharge_hint;
    }

    @Override
    protected void initView(View dialogView) {
        // Hiding the cancel button leaves confirm as the only button.
        hideCancelButton();
        setConfirmText("知道了");
        // The confirm callback just dismisses the dialog it receives.
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle extras) {
                dialog.dismiss();
            }
        });
    }

}
