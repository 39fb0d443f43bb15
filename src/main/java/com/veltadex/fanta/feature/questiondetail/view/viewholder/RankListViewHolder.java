package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;

/**
 * Rank List ViewHolder
 */

public final class RankListViewHolder extends BaseRecyclerHolder {

    /* Views */

    private final TextView rankListView;

    public RankListViewHolder(View itemView) {
        super(itemView);
        rankListView = (TextView) findView(R.id.text_view_view_rank_list);
        rankListView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RxBus.post(new TabIdInfo());
            }
        });
    }

    public void bind() {

    }
}
