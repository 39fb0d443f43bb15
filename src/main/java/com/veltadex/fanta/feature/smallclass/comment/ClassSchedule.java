/*
 * Holds one class's schedule data as Gson reads it: a class id, a position, the series the user is
 * studying with their lessons, and recommended columns. Each lookup takes a series id and uses the
 * first SeriesDetail whose id matches under TextUtils.equals. From that series it gives the start
 * and end dates, the lesson list, a finished flag, or a SparseArray of lessons keyed by publish
 * day. getSchedules is the shared lookup behind isFinished and getSchedulesByDate. clear empties
 * both lists and leaves both fields null.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.ColumnProduct;
import com.veltadex.api.model.Lesson2;
import com.veltadex.api.model.SeriesDetail;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 课程排课信息
 */
public final class ClassSchedule {

    @SerializedName("class_id")
    private String classId;

    @SerializedName("position")
    private int position;

    /**
     * Starts as an empty list, so a lookup can loop over it when the JSON omits this key; Gson
     * keeps the initial value because the class has a no-argument constructor.
     */
    @SerializedName("self_learned_columns_list")
    private List<SeriesDetail> selfLearnedColumns = Collections.emptyList();

    @SerializedName("recommend_columns_list")
    private List<ColumnProduct> recommendColumns = Collections.emptyList();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setSelfLearnedColumns(List<SeriesDetail> columns) {
        this.selfLearnedColumns = columns;
    }

    /**
     * 获取课程开始学习时间
     */
    public Date getStartDate(String seriesId) {
        // Returns null only when there are no self-learned series. If no id matches, or the
        // matched start string is null or is not yyyy-MM-dd, the result is the current time,
        // because the calendar starts at now.
        if(!ListUtils.isEmpty(selfLearnedColumns)) {
            String dateStr = null;
            for(SeriesDetail detail : selfLearnedColumns) {
                if(TextUtils.equals(detail.getId(), seriesId)){
                    dateStr = detail.getFormatProgressDateStart();
                    break;
                }
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                if (dateStr != null) {
                    Date date = sdf.parse(dateStr);
                    // Only the parsed day is copied in, so a good string gives local midnight of
                    // that day in the default time zone.
                    calendar.setTimeInMillis(date.getTime());
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and the calendar keeps the current time.
                DebugLog.debugTag("Exception", e.getMessage());
            }
            return calendar.getTime();
        }
        return null;
    }

    /**
     * 获取课程学习结束时间
     */
    public Date getEndDate(String seriesId) {
        // Uses the same lookup as getStartDate but reads the end date string, with the same null
        // result for no series and the same current-time fallback.
        if(!ListUtils.isEmpty(selfLearnedColumns)) {
            String dateStr = null;
            for(SeriesDetail detail : selfLearnedColumns) {
                if(TextUtils.equals(detail.getId(), seriesId)){
                    dateStr = detail.getFormatProgressDateEnd();
                    break;
                }
            }
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                if (dateStr != null) {
                    Date date = sdf.parse(dateStr);
                    calendar.setTimeInMillis(date.getTime());
                }
            } catch (ParseException e) {
                DebugLog.debugTag("Exception", e.getMessage());
            }
            return calendar.getTime();
        }
        return null;
    }

    /**
     * 根据 seriesId 获取该系列课程表
     *
     * @param seriesId 系列课程 id
     * @return 该系列的课程列表，找不到时为空列表
     */
    public List<Lesson2> getSchedules(String seriesId) {
        // Starts as a new empty list, so an unmatched id returns an empty list; a match returns
        // whatever getProgressLessons gives for that series.
        List<Lesson2> lessonList = new ArrayList<>();
        for (SeriesDetail detail : selfLearnedColumns) {
            if(TextUtils.equals(detail.getId(), seriesId)) {
                lessonList = detail.getProgressLessons();
                break;
            }
        }
        return lessonList;
    }

    public boolean isFinished(String seriesId) {
        List<Lesson2> lessons = getSchedules(seriesId);
        // Returns true as soon as any one lesson is done_delayed or done_on_time. An empty or
        // unmatched series returns false.
        for(Lesson2 lesson : lessons) {
            if(TextUtils.equals(lesson.getDoneStatus(), "done_delayed") ||
                TextUtils.equals(lesson.getDoneStatus(), "done_on_time"))
                return true;
        }
        return false;
    }

    /**
     * 获取自习课列表
     *
     * @return selfLearnedColumns
     */
    public List<SeriesDetail> getSelfLearnedColumns() {
        return this.selfLearnedColumns;
    }

    /**
     * 设置推荐课程列表
     */
    public void setRecommendColumns(List<ColumnProduct> columns) {
        this.recommendColumns = columns;
    }

    /**
     * 获取课表
     * @return 一个简单的数据集合，存储所获取到了的课表
     */
    public SparseArray getSchedulesByDate(String seriesId){
        SparseArray schedulesSparseArray = new SparseArray();
        List<Lesson2> schedules = getSchedules(seriesId);
        if (!ListUtils.isEmpty(schedules)) {


            // Each publish time becomes an int key of the form yyyyMMdd, so day 5 of month 3 of
            // year Y gives Y*10000 + 305 and keys sort by day. Two lessons published on the same
            // day share a key, and the later one in the list replaces the earlier.
            for (Lesson2 schedule : schedules) {
                // 0. 获取当前课程的发布时间
                Calendar calendar = TimeUtil.parseCalendar(schedule.getFormatDatePublishedBj());
                // 1. 按照指定的格式输出年月日，再次转换成 int 型变量，转换成整数是为了方便键值的获取
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String timeString = format.format(calendar.getTime());
                int timeKey = Integer.valueOf(timeString);
                // 2. 以日期为键将课程信息放入 SparseArray 中
                schedulesSparseArray.put(timeKey, schedule);
            }
        }
        return schedulesSparseArray;
    }

    /**
     * 获取推荐课程列表
     * @return 返回当前存储的推荐课程
     */
    public List<ColumnProduct> getRecommendColumns() {
        return this.recommendColumns;
    }

    /**
     * Each list is cleared before the field is dropped, so any other holder of the same list
     * instance also sees it empty.
     */
    public void clear(){
        if (selfLearnedColumns != null) {
            selfLearnedColumns.clear();
            selfLearnedColumns = null;
        }
        if (recommendColumns != null) {
            recommendColumns.clear();
            recommendColumns = null;
        }
    }
}
