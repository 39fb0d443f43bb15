/*
 * Pages through resources on top of LoopPagerAdapter, with looping turned off. Each page takes 90
 * percent of the pager width, so the next page shows at the edge. Holders are created through
 * createRecourseHolder, which subclasses can override.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.adapter;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.LoopPagerAdapter;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.RecourseViewHolder;

import java.util.List;

/**
 * Recourse Pager Adapter
 */
public class RecoursePagerAdapter extends LoopPagerAdapter {

    public RecoursePagerAdapter(List data) {
        super(data);
        setLoopEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_category_detail_view_pager_recourse;
    }

    @Override
    public float getPageWidth(int position) {
        return .9f;
    }

    @Override
    protected ItemBinder createViewHolder(View itemView) {
        return createRecourseHolder(itemView);
    }

    protected RecourseViewHolder createRecourseHolder(View itemView) {
        return new RecourseViewHolder(itemView);
    }
}
