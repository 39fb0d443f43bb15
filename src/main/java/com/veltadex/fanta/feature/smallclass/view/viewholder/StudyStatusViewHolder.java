/*
 * Renders one class in a study status list: cover image, name, a progress date range and a colored
 * status dot with its label, and posts a SeriesSelected event on RxBus when the row is tapped.
 * bind formats the dates through parseDate, which always returns a Calendar. It then picks
 * TimeUtil.formatMonthDay or formatDate depending on whether the two dates share a year.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model.SeriesDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model.event.SeriesSelected;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StudyStatusViewHolder extends BaseRecyclerHolder {

    private final ImageView imageView;
    private final TextView statusView;
    private final TextView nameView;
    private final TextView dateView;
    private final ImageView circleView;
    private final DisplayImageOptions placeholderOptions;

    public StudyStatusViewHolder(View itemView) {
        super(itemView);
        this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
        this.statusView = (TextView) itemView.findViewById(R.id.text_view_status);
        this.nameView = (TextView) itemView.findViewById(R.id.text_view_class_name);
        this.dateView = (TextView) itemView.findViewById(R.id.text_view_class_date);
        this.circleView = (ImageView) itemView.findViewById(R.id.image_view_circle);
        placeholderOptions = ImageUtils.aspectCropOptions(R.drawable.image_place_holder_306_306, 49 * 2, 49 * 2);
    }

    /**
     * position is captured from this bind call and sent in the SeriesSelected event; the click's
     * own position argument is not used.
     */
    public void bind(@NonNull final SeriesDetail seriesDetail, final int position) {
        String imageUrl = seriesDetail.getNarrowImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, placeholderOptions);
        } else {
            imageView.setImageResource(R.drawable.image_place_holder_306_306);
        }
        nameView.setText(seriesDetail.getName());

        // 格式化日期
        Calendar start = parseDate(seriesDetail.getFormatProgressDateStart());
        // parseDate never returns null, so the year check below needs no null guard; a missing or
        // unparsable date becomes the current time and is shown as that date in the range.
        Calendar end = parseDate(seriesDetail.getFormatProgressDateEnd());
        // The same year shows month and day only; different years show full dates, e.g. 2019-12-30
        // 10:00:00 and 2020-01-05 09:00:00 give "2019.12.30 - 2020.01.05".
        if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
            dateView.setText(String.format("%s - %s",
                    TimeUtil.formatMonthDay(start.getTime()),
                    TimeUtil.formatMonthDay(end.getTime())));
        } else {
            dateView.setText(String.format("%s - %s", formatDate(start), formatDate(end)));
        }

        // Only the three known statuses set the dot and label; an empty or other status leaves
        // both unchanged, so a reused holder keeps what it showed before.
        if (!TextUtils.isEmpty(seriesDetail.getDoneStatus())) {
            switch (seriesDetail.getDoneStatus()) {
                case "done":
                    circleView.setImageResource(R.drawable.oval_c4c4c4_5dp);
                    statusView.setTextColor(ResourceUtils.getColor(R.color.color_c4c4c4));
                    statusView.setText("已学完");
                    break;
                case "doing":
                    circleView.setImageResource(R.drawable.oval_5be09f_5dp);
                    statusView.setTextColor(ResourceUtils.getColor(R.color.color_5be09f));
                    statusView.setText("进行中");
                    break;
                case "not_done":
                    circleView.setImageResource(R.drawable.oval_ffc227_5dp);
                    statusView.setTextColor(ResourceUtils.getColor(R.color.color_ffc227));
                    statusView.setText("未学完");
                    break;
            }
        }
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int clickedPosition, View view) {
                RxBus.post(new SeriesSelected(seriesDetail.getId(), position));
            }
        });
    }

    private Calendar parseDate(String dateText) {
        // Expects "yyyy-MM-dd HH:mm:ss", with a space between date and time, read in the device's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            // A null text skips parsing and a ParseException is swallowed; both leave date null.
            if (dateText != null) {
                date = format.parse(dateText);
            }
        } catch (ParseException e) {
            // ignored
        }
        // Calendar.getInstance starts at the current time, so that is what is returned when
        // nothing parsed.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    private String formatDate(Calendar calendar) {
        // Full date with the year, called only when the start and end years differ.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(calendar.getTime());
    }
}
