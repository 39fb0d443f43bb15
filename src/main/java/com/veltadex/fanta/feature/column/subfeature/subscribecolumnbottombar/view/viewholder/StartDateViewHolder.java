/*
 * Binds a row that shows only the column's start date, reformatted with zero-padded month and day;
 * it attaches no listeners and ignores the tracker.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;

public final class StartDateViewHolder extends SubscribeBarViewHolder {

    private final TextView startDateText;

    public StartDateViewHolder(View itemView) {
        super(itemView);
        startDateText = findView(R.id.text_view_date_start);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // The column must be non-null, since its start date is read directly.
        final Course course = item.getColumn();
        startDateText.setText(String.format("%s", formatStartDate(course.getDateStart())));
    }

    /**
     * Accepts timestamps with or without a six-digit fraction, like formatDate in
     * PriceInfoViewHolder, but pads month and day to two digits (MM, dd).
     */
    private String formatStartDate(String dateString) {
        return TimeUtil.reformatDateWithFormats(dateString, new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}, "MM月dd日");
    }

}
