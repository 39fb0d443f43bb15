/*
 * Row holder for the balance: the constructor finds the TextView once, and bindBalance shows the
 * amount formatted by PriceFormatter.
 */
package com.veltadex.fanta.feature.currency.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;

/**
 * Description : 账户余额 ViewHolder
 */
public final class AccountBalanceViewHolder extends BaseRecyclerHolder {

    private final TextView balanceText;

    public AccountBalanceViewHolder(View itemView) {
        super(itemView);
        balanceText = findView(R.id.text_view_account_balance);
    }

    /**
     * Formatting, including a null balance set by the fragment, is left to PriceFormatter.
     */
    public void bindBalance(Integer balance) {
        balanceText.setText(String.format("%s", PriceFormatter.formatPrice(balance)));
    }
}
