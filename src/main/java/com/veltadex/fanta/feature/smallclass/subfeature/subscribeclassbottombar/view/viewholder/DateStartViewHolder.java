/*
 * Shows only the sell course's start date, reformatted to a zero-padded month and day.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;

public final class DateStartViewHolder extends BaseViewHolder {

    private final TextView dateStartText;

    public DateStartViewHolder(View itemView) {
        super(itemView);
        this.dateStartText = findView(R.id.text_view_date_start);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        Course2 course = item.getSell();
        // getSell must be non-null here, since its start date is read without a check; the %s
        // wrapper passes the formatted string through unchanged.
        dateStartText.setText(String.format("%s", formatDate(course.getDateStart())));
    }

    private String formatDate(String dateTime) {
        // Tries the input first with a six-digit fraction of seconds, then without one. The MM and
        // dd output pads single-digit months and days with a zero, unlike the M and d pattern in
        // EarlyBirdViewHolder.
        return TimeUtil.reformatDateWithFormats(dateTime, new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}, "MM月dd日");
    }
}
