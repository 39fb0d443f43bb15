package com.veltadex.api.smallclass.model;

/**
 * A day of the study calendar: the empty day the calendar makes for a date without a lesson, and the
 * base of the learning calendar's lessons ({@link com.veltadex.api.model.Lesson2}) that the schedule
 * keys by date.
 */
public class CalendarLesson {

    public String getDoneStatus() {
        return null;
    }

    public String getFormatDatePublishedBj() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Boolean getLocked() {
        return null;
    }
}
