/*
 * Shows the no-result message. Tapping it posts a TabIdInfo for the question-and-answer tab on
 * RxBus. The listener is set once in the constructor because no per-row data is bound.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

public final class NoSearchResultViewHolder extends BaseRecyclerHolder {

    public NoSearchResultViewHolder(View itemView) {
        super(itemView);
        findView(R.id.text_view_no_search_result)
                .setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, final View view) {
                        RxBus.post(new TabIdInfo(R.id.tab_question_and_answer));
                    }
                });
    }

    /**
     * Holds no state to release, so recycling does nothing.
     */
    public void onRecycled(){
    }

}
