/*
 * Shows a tag's recourses in a horizontal pager, plus a "more" link that opens the tag's full
 * recourse list. The page margin is set once in the constructor from a dimension resource. Each
 * bind re-targets both the link and the pager at the given tag and list.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model3.TagRecourse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.categoryhomepage.view.adapter.RecoursePagerAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.recourse.view.fragment.TagRecourseListFragment;

import java.util.List;

public class RecourseViewPagerViewHolder extends BaseRecyclerHolder {

    private final TextView moreView;
    private final ViewPager pager;

    public RecourseViewPagerViewHolder(View itemView) {
        super(itemView);

        moreView = (TextView) findView(R.id.tv_more);
        pager = (ViewPager) findView(R.id.view_pager);

        pager.setPageMargin(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.category_detail_recourse_margin));
    }

    public void bind(@NonNull final String tagId, @NonNull final List<TagRecourse> tagRecourses) {
        moreView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The tagId captured at bind time is passed with the fixed "fast_all" value.
                TagRecourseListFragment.newInstance(tagId, "fast_all", null).postEventWithoutContext();
            }
        });

        // A fresh adapter is set on every bind, replacing any pages a recycled holder was showing.
        pager.setAdapter(new RecoursePagerAdapter(tagRecourses));
    }
}
