/*
 * Binds each QuickAskItem row to its content text, while list storage, paging and row views come
 * from QuickAskTextAdapter.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import com.veltadex.api.quickask.model.QuickAskItem;

/**
 * The signed-in user's quick-ask questions.
 */
public class QuickAskQuestionAdapter extends QuickAskTextAdapter<QuickAskItem> {

    @Override
    protected String textOf(QuickAskItem item) {
        return item.getContent();
    }
}
