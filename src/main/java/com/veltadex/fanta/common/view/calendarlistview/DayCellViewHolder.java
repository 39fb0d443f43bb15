/*
 * Binds one calendar day cell: the day number, a ring, a dot and a colored background are set from
 * the day number, whether it is today, and the lesson's lock and completion state. A click either
 * shows a short toast or opens the lesson detail. The constructor looks up the three views once.
 * Holders are recycled across days, so bind sets their visibility on every call, and hide blanks
 * all three for padding cells before the first of a month.
 */
package com.veltadex.fanta.common.view.calendarlistview;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.smallclass.model.CalendarLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;

import java.util.Locale;

public class DayCellViewHolder extends BaseRecyclerHolder {

    private ImageView ringView;
    private TextView dayView;
    private ImageView redDotView;

    DayCellViewHolder(View itemView) {
        super(itemView);

        ringView = findView(R.id.image_view_ring);
        dayView = findView(R.id.text_view_day_cell);
        redDotView = findView(R.id.image_view_red_dot);
    }

    /**
     * Sets all three views to GONE rather than INVISIBLE; the adapter uses this for the blank
     * cells that pad a month's first week.
     */
    public void hide() {
        dayView.setVisibility(View.GONE);
        ringView.setVisibility(View.GONE);
        redDotView.setVisibility(View.GONE);
    }

    /**
     * A day below 1 only clears the number and the ring; otherwise the number is drawn and its
     * style comes from today and the lesson.
     */
    public void bind(final CalendarLesson lesson, int day, boolean today) {

        if (day < 1) {
            dayView.setVisibility(View.GONE);
            dayView.setBackground(null);
            ringView.setVisibility(View.INVISIBLE);
        } else {

            dayView.setVisibility(View.VISIBLE);

            // Both branches set the typeface and the dot, so a recycled holder keeps nothing from
            // an earlier today cell.
            if (today) {
                dayView.setTypeface(Typeface.DEFAULT_BOLD);
                redDotView.setVisibility(View.VISIBLE);
            } else {
                dayView.setTypeface(Typeface.DEFAULT);
                redDotView.setVisibility(View.INVISIBLE);
            }

            dayView.setText(String.format(Locale.getDefault(), "%d", day));

            // The ring appears only when the lesson has both a published date and a lock flag;
            // otherwise the cell is plain black text with no background.
            if (lesson == null
                    || lesson.getFormatDatePublishedBj() == null
                    || lesson.getLocked() == null) {
                ringView.setVisibility(View.INVISIBLE);
                dayView.setTextColor(ResourceUtils.getColor(R.color.color_black));
                dayView.setBackground(null);
            } else {
                ringView.setVisibility(View.VISIBLE);

                Boolean locked = lesson.getLocked();
                String lessonDoneStatus = lesson.getDoneStatus();

                // Locked lessons keep the ring but show black text with no background; unlocked
                // ones get white text on an oval chosen by done status, and a null or unrecognised
                // status leaves no background.
                if (locked) {
                    dayView.setBackground(null);
                    dayView.setTextColor(ResourceUtils.getColor(R.color.color_black));
                } else {

                    dayView.setTextColor(ResourceUtils.getColor(R.color.color_white));

                    if (TextUtils.equals(lessonDoneStatus, "not_done")) {
                        dayView.setBackground(ResourceUtils.getDrawable(R.drawable.oval_c4c4c4_5dp));
                    } else if (TextUtils.equals(lessonDoneStatus, "done_delayed")) {
                        dayView.setBackground(ResourceUtils.getDrawable(R.drawable.oval_ffc227_5dp));
                    } else if (TextUtils.equals(lessonDoneStatus, "done_on_time")) {
                        dayView.setBackground(ResourceUtils.getDrawable(R.drawable.oval_5be09f_5dp));
                    } else {
                        dayView.setBackground(null);
                    }
                }
            }
        }

        // The listener is replaced on every bind so it captures this binding's lesson; a click on
        // a cell whose lesson has no published date does nothing.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (lesson != null && lesson.getFormatDatePublishedBj() != null) {

                    Boolean locked = lesson.getLocked();

                    // Here a null lock flag counts as unlocked, so the detail page opens; a locked
                    // lesson only shows a short toast.
                    if (locked != null && locked) {
                        Toast.makeText(itemView.getContext(), "课程未到解锁时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // Builds the detail fragment for the lesson id with the fixed source
                        // string "callendar_lesson" and -1, then posts it with
                        // postEventWithoutContext.
                        ClassLessonDetailFragment
                                .newInstance(lesson.getId(), false, "callendar_lesson", -1)
                                .postEventWithoutContext();
                    }
                }
            }
        });
    }
}
