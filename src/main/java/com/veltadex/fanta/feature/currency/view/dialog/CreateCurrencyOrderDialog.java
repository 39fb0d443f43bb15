/*
 * A non-cancelable progress dialog whose status line the caller updates through setStatus while a
 * recharge order is being created.
 */
package com.veltadex.fanta.feature.currency.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * 创建分币充值订单对话框
 */
public final class CreateCurrencyOrderDialog extends BaseConfirmDialog {

    private TextView statusTextView;

    public static CreateCurrencyOrderDialog newInstance() {
        return new CreateCurrencyOrderDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_currency_order;
    }

    @Override
    protected void initView(View dialogView) {
        // Back presses and outside touches cannot close the dialog, so the caller must dismiss it
        // itself.
        setCancelable(false);
        hideMessage();
        hideConfirmButton();
        statusTextView = (TextView) dialogView.findViewById(R.id.text_view_create_currency_order_status);
    }

    /**
     * Must be called only after initView has run; before that statusTextView is null and this
     * throws.
     */
    public void setStatus(String status) {
        statusTextView.setText(status);
        statusTextView.invalidate();
    }

}
