package com.veltadex.fanta.feature.search.view.adapter;

import com.veltadex.sdk.search.model.AccountItem;

import java.util.List;

/**
 * Rows of the question search screen. AccountItem carries no readable field yet, so rows show no text.
 */
public final class QuestionSearchAdapter extends SearchTextAdapter<AccountItem> {

    public void setData(List<AccountItem> newItems) {
        replaceItems(newItems);
    }

    public void addData(List<AccountItem> newItems) {
        appendItems(newItems);
    }

    @Override
    CharSequence titleOf(AccountItem item) {
        return null;
    }
}
