/*
 * Binds a header row showing a status text and, when asked, a filter control. When shown, the
 * filter text gets a down-arrow drawable and a label picked by filterType. A click swaps in an up
 * arrow and opens the post filter popup anchored to the filter view, passing the holder's position
 * and the bound filter type. Each bind sets the arrow back to down.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.util.SpeechPopupWindowUtil;

public final class SpeechFilterViewHolder extends BaseRecyclerHolder {

    private final TextView statusView;
    private final TextView filterView;

    /**
     * Fixed at construction and handed to the popup on every click.
     */
    private final int position;

    public SpeechFilterViewHolder(final View itemView, final int position) {
        super(itemView);
        this.position = position;
        statusView = findView(R.id.status);
        filterView = findView(R.id.text_view_post_filter);
    }

    public void bind(String status, final String filterType, boolean needFilter,
                     ReferrerTracker tracker) {
        statusView.setText(status);
        if (needFilter) {
            filterView.setVisibility(View.VISIBLE);
            bindFilter(filterType, tracker);
        } else {
            filterView.setVisibility(View.GONE);
        }
    }

    private void bindFilter(final String filterType,
                            ReferrerTracker tracker) {
        Drawable rightDrawable = filterView.getResources().getDrawable(R.drawable.icon_arrow_down);
        // setCompoundDrawables uses the bounds already set on the drawable, so they are set to its
        // minimum size first; without them the icon would not size correctly.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        // Known types map to three labels; any other filterType leaves the label from before this
        // bind.
        if ("default".equals(filterType)) {
            filterView.setText("全部");
        } else if ("participation".equals(filterType)) {
            filterView.setText("主讲回复");
        } else if ("selected".equals(filterType)) {
            filterView.setText("精选");
        }
        filterView.setCompoundDrawables(null, null, rightDrawable, null);
        ExposureEvents.trackView(filterView, tracker);
        filterView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The up arrow marks the open popup and needs the same explicit bounds as the down
                // arrow.
                Drawable rightDrawable = filterView.getResources().getDrawable(R.drawable.icon_arrow_up);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                filterView.setCompoundDrawables(null, null, rightDrawable, null);
                // The popup gets the anchor view, the constructor position and the filter type
                // this row was bound with.
                SpeechPopupWindowUtil.showPostFilterPopup(filterView, position, filterType);
            }
        });
    }
}
