package com.veltadex.fanta.feature.search.view.adapter;

import com.veltadex.sdk.search.model.Account;

import java.util.List;

/**
 * Rows of the account search screen. Account carries no readable field yet, so rows show no text.
 */
public final class AccountSearchAdapter extends SearchTextAdapter<Account> {

    public void setData(List<Account> newItems) {
        replaceItems(newItems);
    }

    public void addData(List<Account> newItems) {
        appendItems(newItems);
    }

    @Override
    CharSequence titleOf(Account item) {
        return null;
    }
}
