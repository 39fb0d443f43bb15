/*
 * Styles a fixed list row with colours from resources and turns one underlined text into a link
 * that opens a new coupon list screen. All work happens in the constructor and there is no bind
 * step, so the row shows the same content at every position. The only input per instance is the
 * tracker passed to the link's exposure tracking.
 */
package com.veltadex.fanta.feature.novicewelfare.view.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponListFragment;

public final class CouponEntryViewHolder extends BaseRecyclerHolder {

    @SuppressLint("ResourceAsColor")
    public CouponEntryViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);

        TextView titleText = findView(R.id.text_view_title);
        View lineView = findView(R.id.view_line);
        TextView receivedText = findView(R.id.text_view_received_welfare);
        TextView receivedDescription = findView(R.id.text_view_received_description);

        TextView goToText = findView(R.id.text_view_go_to);

        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_fffbf6));
        titleText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        lineView.setBackgroundColor(ResourceUtils.getColor(R.color.color_f0e7db));
        receivedText.setTextColor(ResourceUtils.getColor(R.color.color_ff5b5b));
        receivedDescription.setTextColor(ResourceUtils.getColor(R.color.color_fda1a0));
        goToText.setTextColor(ResourceUtils.getColor(R.color.color_ff5b5b));
        // UNDERLINE_TEXT_FLAG is added to the existing flag set, so any other paint
        // flag set earlier is kept.
        goToText.getPaint().setFlags(goToText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The tracker is attached to the link text rather than to the whole row, so exposure is
        // recorded for that view alone.
        ExposureEvents.trackView(goToText, tracker);

        goToText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Each click builds a new fragment instance. postEventWithoutContext takes no
                // Context, so the listener needs nothing from the row to open it.
                CouponListFragment.newInstance().postEventWithoutContext();
            }
        });
    }
}
