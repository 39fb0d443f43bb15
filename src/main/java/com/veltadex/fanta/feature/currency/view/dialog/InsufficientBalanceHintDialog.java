/*
 * Tells the user that a purchase costs more fenbi than they hold, using price and balance read
 * from the fragment arguments. Both values are read in onCreate, then formatted into two labels in
 * initView.
 */
package com.veltadex.fanta.feature.currency.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

import java.util.Locale;

/**
 * 余额不足提示对话框
 */
public final class InsufficientBalanceHintDialog extends BaseConfirmDialog {

    /**
     * Price in the unit that initView multiplies by 100 for display, matching the 1 = 100 fenbi
     * rate; for example, a price of 3 is shown as 300 分币.
     */
    private int price;
    /**
     * Balance already in fenbi; it is shown as is, without conversion.
     */
    private int balance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key, or missing arguments, falls back to 0 for each value.
            price = arguments.getInt("price", 0);
            balance = arguments.getInt("balance", 0);
        } else {
            price = 0;
            balance = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_insufficient_balance_hint;
    }

    @Override
    protected void initView(View dialogView) {
        ((TextView) dialogView.findViewById(R.id.text_view_price))
                .setText(String.format(Locale.getDefault(), "偷偷听需支付%d分币", price * 100));
        ((TextView) dialogView.findViewById(R.id.text_view_balance))
                .setText(String.format(Locale.getDefault(), "￥1=100分币，当前余额：%d分币", balance));
        hideCancelButton();
        setConfirmText("去充值");
        // The 去充值 button's callback only dismisses this dialog.
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle extras) {
                dialog.dismiss();
            }
        });
    }

}
