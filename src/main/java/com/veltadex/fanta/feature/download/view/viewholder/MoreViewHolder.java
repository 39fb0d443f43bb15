/*
 * Footer row that shows the total download count through a resource format string and opens the
 * full downloaded-feed fragment when tapped.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.download.view.fragment.AllDownloadedFeedFragment;

import java.util.Locale;

public final class MoreViewHolder extends BaseRecyclerHolder {

    private final TextView moreView;

    public MoreViewHolder(View itemView) {
        super(itemView);
        moreView = findView(R.id.tv_more);
    }

    /**
     * Sets the text and the click listener on every call. The listener ignores totalCount, so any
     * count opens the same list.
     */
    public void bindCount(long totalCount) {
        moreView.setText(String.format(Locale.getDefault(), ResourceUtils.getString(R.string.more_downloaded_item), totalCount));
        moreView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View view) {
                AllDownloadedFeedFragment.newInstance().show();
            }
        });
    }
}
