/*
 * Binds each QuickAskAnswer row to its content text, while list storage, paging and row views come
 * from QuickAskTextAdapter.
 */
package com.veltadex.fanta.feature.recourse.view.adapter;

import com.veltadex.api.quickask.model.QuickAskAnswer;

/**
 * The signed-in user's quick-ask answers.
 */
public class QuickAskAnswerAdapter extends QuickAskTextAdapter<QuickAskAnswer> {

    @Override
    protected String textOf(QuickAskAnswer item) {
        return item.getContent();
    }
}
