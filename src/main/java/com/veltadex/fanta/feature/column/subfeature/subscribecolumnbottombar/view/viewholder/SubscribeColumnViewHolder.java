/*
 * Binds a row holding one subscribe button that opens the column home for the item's subtitle. It
 * posts no Reference, and beyond exposure it records no analytics events.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class SubscribeColumnViewHolder extends SubscribeBarViewHolder {

    private final TextView subscribeColumnButton;

    public SubscribeColumnViewHolder(View itemView) {
        super(itemView);
        subscribeColumnButton = findView(R.id.text_view_subscribe_column);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // Exposure is tracked on each bind, and the listener is replaced, so a recycled row opens
        // the newly bound item.
        ExposureEvents.trackView(subscribeColumnButton, tracker);
        subscribeColumnButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                final String seriesId = item.getSubtitle();
                // A null subtitle makes the tap do nothing.
                if (seriesId != null) {
                    ColumnHomeFragment.newInstance(seriesId, true, null, -1)
                            .postEventWithoutContext();
                }
            }
        });
    }

}
