/*
 * Binds a bar row that shows the item's extra text as a hint beside an optional sample-list
 * entrance; the row has no purchase action. Tapping the entrance posts the sample-list fragment
 * for the item's subtitle and does nothing when the subtitle is null.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class HintViewHolder extends SubscribeBarViewHolder {

    private final TextView sampleActivityEntrance;
    private final ImageView splitLine;
    private final TextView hintText;

    public HintViewHolder(View itemView) {
        super(itemView);
        sampleActivityEntrance = findView(R.id.text_view_sample_activity_list_entrance);
        splitLine = findView(R.id.image_view_split_line);
        hintText = findView(R.id.text_view_hint);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // The split line follows the entrance's visibility, and trackView is called even when both
        // are gone.
        sampleActivityEntrance.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        splitLine.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        ExposureEvents.trackView(sampleActivityEntrance, tracker);
        sampleActivityEntrance.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                final String seriesId = item.getSubtitle();
                if (seriesId != null) {
                    ColumnSampleListFragment.newInstance(seriesId, null).postEventWithoutContext();
                }
            }
        });
        // The text is set on every bind, so a recycled row never keeps the previous item's hint.
        hintText.setText(item.getExtraText());
    }

}
