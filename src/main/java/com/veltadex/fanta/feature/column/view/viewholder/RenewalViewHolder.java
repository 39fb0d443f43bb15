/*
 * Binds a renewal prompt for an expired membership: the days since expiry, an optional discount
 * line and a renewal button. Tapping the button posts a Reference event carrying the course id on
 * RxBus. Whatever subscribes to that event handles it; the holder itself does not start a payment
 * screen.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.Reference;

import java.util.Locale;

public class RenewalViewHolder extends BaseRecyclerHolder {

    private final TextView expirationHintView;

    private final TextView discountView;

    private final TextView renewalButton;

    private final int position;

    public RenewalViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        expirationHintView = (TextView) findView(R.id.tv_expiration_hint);
        discountView = (TextView) findView(R.id.tv_discount);
        renewalButton = (TextView) findView(R.id.tv_btn_renewal);
    }

    public void bindRenewal(int expiredDays, int discount, final Course course, ReferrerTracker tracker) {
        expirationHintView.setText(String.format(
                Locale.getDefault(), "您的会员已过期%d天", expiredDays));

        // Only values below 100 show the line; 100 or more hides it. For example, 80 is passed
        // through formatPriceNumber and placed inside the colored font tag.
        if (discount < 100) {
            String html = String.format(Locale.getDefault(),
                    "续费<font color='#f85f48'>%s</font>折",
                    ColumnAccessHelper.formatPriceNumber(discount));
            // Html.fromHtml turns the font tag into a colored span around the number only, leaving
            // the surrounding text uncolored.
            discountView.setText(Html.fromHtml(html));
            discountView.setVisibility(View.VISIBLE);
        } else {
            discountView.setVisibility(View.GONE);
        }

        // Exposure is tracked on the button rather than on the whole item.
        ExposureEvents.trackView(renewalButton, tracker);
        renewalButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int ignore, View ignore2) {
                // The course is captured at bind time, and its id is read only when the button is
                // tapped.
                RxBus.post(new Reference(course.getId()));
            }
        });
    }
}
