/*
 * Binds a subscribe button that opens a detail screen for the item when tapped, instead of
 * starting payment.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;

public final class SubscribeColumnViewHolder extends BaseViewHolder {

    //立即预课
    private final TextView subscribeColumnText;

    public SubscribeColumnViewHolder(View itemView) {
        super(itemView);
        this.subscribeColumnText = findView(R.id.text_view_subscribe_column);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        // Exposure is recorded on each bind, and setting the listener replaces any listener left
        // from an earlier bind.
        ExposureEvents.trackView(subscribeColumnText, referrer);
        subscribeColumnText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                String subtitle = item.getSubtitle();
                String priceText = item.getPriceText();
                // The subtitle takes priority: a non-null subtitle opens ClassHomeFragment with
                // true as its second argument, otherwise a non-null price text opens
                // CourseraDetailFragment, and with both null the tap does nothing. This is the
                // same order BenefitCountdownViewHolder.trackSubscribe uses.
                if (subtitle != null) {
                    ClassHomeFragment.newInstance(subtitle, true, null, null).postEventWithoutContext();
                } else if (priceText != null) {
                    CourseraDetailFragment.newInstance(priceText, null, null).postEventWithoutContext();
                }
            }
        });
    }
}
