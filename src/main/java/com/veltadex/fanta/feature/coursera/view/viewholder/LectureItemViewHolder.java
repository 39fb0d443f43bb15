/*
 * Binds one lecture row in the offline download list: the title, the duration as mm:ss, the
 * formatted file size and a selection icon. An item with status 1024 shows as finished and cannot
 * be toggled. Any other item shows its selection state. A tap on it posts a TextFlagEvent with the
 * item's subtitle and the inverted selection, leaving the actual state change to whoever listens
 * on the bus. The four private readers turn any exception into an empty string or zero, so a bad
 * item still binds.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.CourseraMediaItem;
import com.veltadex.fanta.feature.coursera.model.event.TextFlagEvent;

import java.util.Locale;

/**
 * ViewHolder (课程离线下载 -> 课程item)
 */
public final class LectureItemViewHolder extends BaseRecyclerHolder {

    @NonNull
    private final TextView titleView;
    @NonNull
    private final ImageView selectView;
    @NonNull
    private final TextView durationView;
    @NonNull
    private final TextView sizeView;
    @NonNull
    private final TextView statusView;

    public LectureItemViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) this.findView(R.id.text_view_title);
        this.selectView = (ImageView) this.findView(R.id.image_view_select);
        this.durationView = (TextView) this.findView(R.id.text_view_voice_duration);
        this.sizeView = (TextView) this.findView(R.id.text_view_voice_size);
        this.statusView = (TextView) this.findView(R.id.text_view_voice_status);
    }

    @SuppressLint("DefaultLocale")
    public void bindLectureItem(final CourseraMediaItem item, final boolean selected) {
        titleView.setText(getLectureName(item));
        // Seconds are split into minutes and a remainder: 125 gives 125/60 = 2 and 125%60 = 5,
        // shown as "02:05". Minutes are not capped at 59, so 3725 seconds shows "62:05".
        durationView.setText(String.format(Locale.getDefault(), "%02d:%02d", getDurationSeconds(item) / 60, getDurationSeconds(item) % 60));
        // The size in bytes is formatted by ByteUtils; a failing read formats 0.
        sizeView.setText(ByteUtils.formatSize(getFileSize(item)));
        int status = item.getStatus();

        // 1024：已下载完成
        if (status == 1024) {
            // A finished item shows the status label and a completed icon, with the title greyed
            // out.
            statusView.setVisibility(View.VISIBLE);
            selectView.setImageResource(R.drawable.icon_completed);
            // The icon stops taking taps for finished items.
            selectView.setClickable(false);
            titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            // Both branches set visibility, colour and clickability, so a recycled holder that
            // last showed a finished item is fully reset.
            statusView.setVisibility(View.GONE);
            titleView.setTextColor(Color.parseColor("#333333"));
            selectView.setClickable(true);
            if (selected) {
                selectView.setImageResource(R.drawable.icon_item_selected);
            } else {
                selectView.setImageResource(R.drawable.icon_item_not_select);
            }
            selectView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    // The event carries the wanted new state, the opposite of the selected flag
                    // captured at bind time. This listener does not change the icon itself; that
                    // waits for the list to bind again.
                    RxBus.post(new TextFlagEvent(getLectureSubtitle(item), !selected));
                }
            });
        }
    }

    /************************************************************************/
    /*                          数据处理                                    */
    /************************************************************************/

    private String getLectureName(@NonNull CourseraMediaItem item) {
        try {
            return item.getName();
        } catch (Exception e) {
            return "";
        }
    }

    private String getLectureSubtitle(@NonNull CourseraMediaItem item) {
        try {
            return item.getSubtitle();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Falls back to 0 seconds on error, which shows "00:00".
     */
    private int getDurationSeconds(@NonNull CourseraMediaItem item) {
        try {
            return item.getDurationSeconds();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Falls back to 0 bytes on error, which is what the size view then formats.
     */
    private int getFileSize(@NonNull CourseraMediaItem item) {
        try {
            return item.getFileSize();
        } catch (Exception e) {
            return 0;
        }
    }

}
