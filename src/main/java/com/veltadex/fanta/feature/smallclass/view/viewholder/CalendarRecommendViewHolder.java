/*
 * Renders one recommended class or column in a study calendar list: cover image, name and a date
 * range, and on the first row only a more label with a dashed line. bind formats the start and end
 * dates through parseDate and then either TimeUtil.formatMonthDay or formatDate. Its click
 * listener posts a ContentArgs event on RxBus when the product type is "class", and opens the
 * unsubscribed column detail page for any other type.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model.ColumnProduct;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarRecommendViewHolder extends BaseRecyclerHolder {

    private final ImageView imageView;
    private final TextView nameView;
    private final TextView dateView;
    private final TextView moreView;
    private final View dashLine;
    /**
     * Image options built once per holder with the shared placeholder and reused for every image
     * load.
     */
    private final DisplayImageOptions placeholderOptions;

    public CalendarRecommendViewHolder(View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
        this.nameView = (TextView) itemView.findViewById(R.id.text_view_class_name);
        this.dateView = (TextView) itemView.findViewById(R.id.text_view_class_date);
        this.moreView = (TextView) itemView.findViewById(R.id.text_view_more_recommend);
        this.dashLine = itemView.findViewById(R.id.dash_line);
        placeholderOptions = ImageUtils.aspectCropOptions(R.drawable.image_place_holder_306_306, 49 * 2, 49 * 2);
    }

    public void bind(@NonNull final ColumnProduct product, int position) {
        // Only the row at position 0 shows the more label and dashed line; every other position
        // hides them, which also clears them when a holder is reused.
        if (position == 0) {
            moreView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            dashLine.setVisibility(View.GONE);
        }
        String imageUrl = product.getNarrowImage();
        // An empty or null URL skips the image loader and shows the placeholder directly.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, placeholderOptions);
        } else {
            imageView.setImageResource(R.drawable.image_place_holder_306_306);
        }
        nameView.setText(product.getName());

        // 格式化日期
        Calendar start = parseDate(product.getDateStart());
        Calendar end = parseDate(product.getDateEnd());
        // If either date fails to parse the range is left blank; if both fall in the same year
        // only month and day are shown, otherwise full dates, e.g. 2019-12-30 and 2020-01-05 give
        // "2019.12.30 - 2020.01.05".
        if (start == null || end == null) {
            dateView.setText("");
        } else if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
            dateView.setText(String.format("%s - %s",
                    TimeUtil.formatMonthDay(start.getTime()),
                    TimeUtil.formatMonthDay(end.getTime())));
        } else {
            dateView.setText(String.format("%s - %s", formatDate(start), formatDate(end)));
        }
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // TextUtils.equals tolerates null, so a product with a null type takes the column
                // detail branch.
                if (TextUtils.equals(product.getType(), "class")) {
                    RxBus.post(new ContentArgs(product.getId(), "callendar_rec", null));
                } else {
                    UnsubscribedColumnDetailFragment.newInstance(product.getId(), true, "callendar_rec", null, null)
                            .postEventWithoutContext();
                }
            }
        });
    }

    private String getCourseName(ColumnProduct product) {
        try {
            return product.getAccount().getName();
        } catch (Exception e) {
            // ignored
        }
        return "";
    }

    /**
     * Expects "yyyy-MM-dd'T'HH:mm:ss" with no zone, which is read in the device's default time
     * zone. On a parse failure the message is only logged and null is returned.
     */
    private Calendar parseDate(String dateText) {
        // A fresh SimpleDateFormat per call avoids sharing one mutable formatter between binds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(dateText);
        } catch (Exception e) {
            DebugLog.debugTag("Exception", e.getMessage());
        }
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private String formatDate(Calendar calendar) {
        // Formats with the year, e.g. a calendar on 5 January 2020 gives "2020.01.05"; called only
        // when the two dates fall in different years.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(calendar.getTime());
    }
}
