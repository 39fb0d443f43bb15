/*
 * Binds a compact post row that shows only the topic title, with an icon before it when the topic
 * is selected. A tap creates a CourseraPostDetailFragment for the topic id and posts it. Exposure
 * is recorded against the tracker passed to each bind call, not one stored in the holder.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostDetailFragment;
import com.veltadex.fanta.feature.speech.view.span.VerticalAlignImageSpan;

public class PostTitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    public PostTitleViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_post_title);
    }

    public void bind(
            final CourseTopic topic, ReferrerTracker tracker) {

        SpannableString titleSpannable;
        // A null selected flag is treated as not selected.
        if (BooleanUtils.valueOrFalse(topic.getIsSelected())) {
            // Selected topics get an icon span over the leading spaces
            titleSpannable = new SpannableString("  " + topic.getTitle());
            // The span replaces only index 0, the first of the two added spaces, so the second
            // space stays as a gap between the icon and the title.
            titleSpannable.setSpan(new VerticalAlignImageSpan(
                            itemView.getContext(),
                            R.drawable.icon_selected_oval,
                            2),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            titleSpannable = new SpannableString(topic.getTitle());
        }
        titleView.setText(titleSpannable);

        ExposureEvents.trackView(itemView, tracker);

        // The listener is replaced on every bind, so a recycled row opens the topic that was last
        // bound to it.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                CourseraPostDetailFragment.newInstance(topic.getId()).postEventWithoutContext();
            }
        });
    }
}
