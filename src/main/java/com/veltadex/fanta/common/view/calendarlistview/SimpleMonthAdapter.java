/*
 * Turns a class schedule into a flat list of calendar cells for a RecyclerView. Every month from
 * the one holding the class start date through the one holding its end date contributes a title
 * item, blank items that align the 1st under its weekday, and one item per day carrying that day's
 * lesson. rebuildItems computes the list into items, which getItemCount, getItemViewType and
 * bindHolder all read, so refresh must rebuild before it notifies. View types are ItemViewType
 * ordinals; createHolder maps them to holders and falls back to an empty holder for an unknown
 * value.
 */
package com.veltadex.fanta.common.view.calendarlistview;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.veltadex.api.smallclass.model.CalendarLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.smallclass.comment.ClassSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SimpleMonthAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case rebuildItems produces an empty list.
     */
    private ClassSchedule dataSource;
    /**
     * Replaced as a whole by rebuildItems and never set to null; adapter positions index straight
     * into it.
     */
    @NonNull
    protected List<CellItem> items;

    /**
     * One list entry whose setters return this for chaining; bindHolder reads title only for
     * MONTH_TITLE, and lesson, day and today only for DAY_CELL.
     */
    public static final class CellItem {
        private final ItemViewType viewType;
        private String title;
        private int day;
        private CalendarLesson lesson;
        private boolean today;

        CellItem setTitle(String title) {
            this.title = title;
            return this;
        }

        CellItem setDay(int day) {
            this.day = day;
            return this;
        }

        CellItem setLesson(CalendarLesson lesson) {
            this.lesson = lesson;
            return this;
        }

        CellItem setToday(boolean today) {
            this.today = today;
            return this;
        }

        CellItem(ItemViewType itemViewType) {
            this.viewType = itemViewType;
        }
    }

    /**
     * Ordinals double as RecyclerView view-type ints, so reordering the constants changes which
     * holder each int maps to.
     */
    public enum ItemViewType {

        DAY_NULL,

        MONTH_TITLE,

        DAY_CELL;

        /**
         * Reverses ordinal(): a value outside the constant range, such as 3 or -1, returns null,
         * which callers treat as an unknown type.
         */
        public static ItemViewType getItemViewType(int ordinal) {

            ItemViewType[] enumValues = ItemViewType.values();

            if (ordinal >= 0 && ordinal < enumValues.length) {
                return enumValues[ordinal];
            }

            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        bindHolder((BaseRecyclerHolder) viewHolder, index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * items is set to an empty list first so the field is non-null even before rebuildItems runs.
     */
    @SuppressLint("WrongConstant")
    public SimpleMonthAdapter(ClassSchedule schedule) {
        this.dataSource = schedule;
        items = Collections.emptyList();
        rebuildItems();
    }

    /**
     * Builds the new list in a local and assigns it only at the end. A missing schedule gives an
     * immutable empty list, while a missing start or end date gives an empty ArrayList.
     */
    private void rebuildItems() {
        List<CellItem> items;
        if (dataSource != null) {

            // today is captured once per rebuild, and cal is reused for every day instead of
            // creating a Calendar per date.
            Calendar today = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();

            // 生成items
            items = new ArrayList<>();

            // 获取班期id
            String classId = dataSource.getClassId();

            Date startDate = dataSource.getStartDate(classId);
            Date endDate = dataSource.getEndDate(classId);

            if (startDate != null && endDate != null) {

                // Widening to whole months keeps the first and last months complete: a class
                // running from the 10th to the 20th of one month still yields every day of that
                // month.
                List<Date> dates = getDatesBetween(getStartOfMonth(startDate), getEndOfMonth(endDate));

                SparseArray<CalendarLesson> lessonMap = dataSource.getSchedulesByDate(classId);

                for (Date date : dates) {
                    addDayItems(today, cal, date, lessonMap, items);
                }
            }
        } else {
            items = Collections.emptyList();
        }

        this.items = items;
    }

    /**
     * Appends the items for one date; on the 1st of a month it first adds the title and the
     * leading blanks.
     */
    private void addDayItems(
            Calendar today,
            Calendar cal,
            Date date,
            SparseArray<CalendarLesson> lessonMap,
            List<CellItem> items
    ) {

        // 日历
        cal.setTime(date);

        // 年份
        int year = cal.get(Calendar.YEAR);
        // 月份
        int month = cal.get(Calendar.MONTH);
        // 日
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // 是否是今天
        boolean today1 = true;
        // Today is matched on year, month and day only, so the time of day carried by date is
        // ignored.
        if (year != today.get(Calendar.YEAR)
                || month != today.get(Calendar.MONTH)
                || day != today.get(Calendar.DAY_OF_MONTH)) {
            today1 = false;
        }

        // 课程
        CalendarLesson lesson = lessonMap.get(Integer.valueOf(
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date)));

        // The lookup key is the date formatted as yyyyMMdd and parsed to an int, i.e. year*10000 +
        // month*100 + day; a day with no entry gets a fresh CalendarLesson, so every DAY_CELL item
        // holds a non-null lesson.
        if (lesson == null) {
            lesson = new CalendarLesson();
        }

        // The title adds one to the month because Calendar.MONTH is zero-based.
        if (day == 1) {

            // 标题
            items.add(new CellItem(ItemViewType.MONTH_TITLE).setTitle(year + "年" + (month + 1) + "月"));

            // 1号前面的日历格子
            int weekdayOffset = getWeekdayOffset(cal.get(Calendar.DAY_OF_WEEK), cal.getFirstDayOfWeek());
            // Blank DAY_NULL items fill the weekdays before the 1st so that the 1st lands under
            // its own weekday column.
            for (int i = 0; i < weekdayOffset; i++) {
                items.add(new CellItem(ItemViewType.DAY_NULL));
            }

            // 1号
            items.add(new CellItem(ItemViewType.DAY_CELL)
                    .setLesson(lesson)
                    .setDay(day)
                    .setToday(today1));
        } else {
            items.add(new CellItem(ItemViewType.DAY_CELL)
                    .setLesson(lesson)
                    .setDay(day)
                    .setToday(today1));
        }
    }

    /**
     * Counts the days from the locale's first weekday to weekday, wrapping past the end of the
     * week. With Monday (2) first and a Sunday (1), the 1 becomes 8 and gives 6; with Sunday (1)
     * first and a Wednesday (4), it gives 3. For DAY_OF_WEEK values the result stays between 0 and
     * 6.
     */
    private int getWeekdayOffset(int weekday, int firstWeekday) {
        if (weekday < firstWeekday) {
            weekday += 7;
        }
        return weekday - firstWeekday;
    }

    /**
     * Lists one Date per day from startDate through the end day inclusive; each Date keeps
     * startDate's time of day.
     */
    private List<Date> getDatesBetween(Date startDate, Date endDate) {
        List<Date> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        // Moving the end to the last millisecond of its day keeps that day even when startDate's
        // time of day is later than endDate's.
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        endDate = endCalendar.getTime();

        while (startDate.getTime() <= endDate.getTime()) {
            dates.add(calendar.getTime());
            // Adding by DAY_OF_YEAR rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            startDate = calendar.getTime();
        }

        return dates;
    }

    /**
     * Starts from an empty holder so an unknown view type still returns a usable holder.
     */
    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup viewGroup, int i) {

        BaseRecyclerHolder viewHolder = new EmptyViewHolder(ViewInflater.inflate(R.layout.item_gk_empty, viewGroup));

        ItemViewType viewType = ItemViewType.getItemViewType(i);

        if (viewType != null) {
            switch (viewType) {
                // DAY_NULL inflates the day-cell layout too; bindHolder hides its views instead of
                // binding a day.
                case DAY_NULL:
                    viewHolder = new DayCellViewHolder(
                            ViewInflater.inflate(R.layout.item_day_cell_layout, viewGroup));
                    break;
                case MONTH_TITLE:
                    viewHolder = new MonthTitleViewHolder(
                            ViewInflater.inflate(R.layout.item_month_title_layout, viewGroup));
                    break;
                case DAY_CELL:
                    viewHolder = new DayCellViewHolder(
                            ViewInflater.inflate(R.layout.item_day_cell_layout, viewGroup));
                    break;
            }
        }

        return viewHolder;
    }

    /**
     * holder.getItemViewType() is the ordinal from getItemViewType, so each cast matches the
     * holder createHolder made for that type; an unknown type leaves the holder unbound.
     */
    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {

        ItemViewType viewType = ItemViewType.getItemViewType(holder.getItemViewType());


        if (viewType != null) {

            CellItem itemData = items.get(position);

            switch (viewType) {
                case DAY_NULL:
                    DayCellViewHolder dayNull = (DayCellViewHolder) holder;
                    dayNull.hide();
                    break;
                case MONTH_TITLE:
                    MonthTitleViewHolder monthTitle = (MonthTitleViewHolder) holder;
                    monthTitle.setTitle(itemData.title);
                    break;
                case DAY_CELL:
                    DayCellViewHolder dayCell = (DayCellViewHolder) holder;
                    dayCell.bind(itemData.lesson, itemData.day, itemData.today);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the ordinal that createHolder and bindHolder turn back into a constant with
     * ItemViewType.getItemViewType.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType.ordinal();
    }

    /**
     * The rebuild must come before notifyDataSetChanged so the RecyclerView reads counts and types
     * from the new list.
     */
    public void refresh() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Uses the position itself as the id, so an item's id changes whenever the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves to the first day of the month and keeps the time of day.
     */
    private static Date getStartOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int min = calendar.getActualMinimum(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, min);

        return calendar.getTime();
    }

    /**
     * Moves to the month's last day, which is 28, 29, 30 or 31, and keeps the time of day.
     */
    private static Date getEndOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int max = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, max);

        return calendar.getTime();
    }
}
