/*
 * Shows a toggle row whose label and arrow icon reflect the isExpanded flag, and reports taps by
 * posting a ToggleEvent on RxBus. The event carries the position given at construction and asks
 * for the opposite of the bound state. bind must be called again whenever the state changes,
 * because it sets the label, the icon and the click listener together.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.ToggleEvent;

public class ExpandViewHolder extends BaseRecyclerHolder {

    /**
     * Adapter position captured once at construction and sent with every toggle event; rebinding
     * does not update it.
     */
    private final int position;
    private final TextView toggleButton;

    public ExpandViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        toggleButton = (TextView) findView(R.id.btn);
    }

    /**
     * Each call records an exposure and replaces the row's click listener, so a tap always
     * requests the opposite of the last bound state: an expanded row posts false and a collapsed
     * row posts true.
     */
    public void bind(boolean isExpanded, ReferrerTracker tracker) {
        ExposureEvents.trackView(itemView, tracker);

        if (isExpanded) {
            toggleButton.setText("收起");
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_up);
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    RxBus.post(new ToggleEvent(position, false));
                }
            });
        } else {
            toggleButton.setText("展开");
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.icon_arrow_down);
            toggleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    RxBus.post(new ToggleEvent(position, true));
                }
            });
        }
    }
}
