/*
 * Static readers that reach through a TimelineItem to its Question, and for most values on to
 * getAnswer(), returning null when any link in the chain is null or any getter throws.
 * getCourseLabel joins the two private readers as name@domain. Each call walks the chain again
 * from course, so nothing is cached and call order does not matter.
 */
package com.veltadex.fanta.common.model.extract;

import android.text.TextUtils;

import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.TimelineItem;

public final class CourseExtractor {

    /**
     * Returns the nested Question itself, so several of its fields can be read without repeating
     * the lookup.
     */
    public static Question getCourseDetail(TimelineItem course) {
        Question question;
        try {
            question = course.getQuestion();
        } catch (Exception e) {
            question = null;
        }
        return question;
    }

    /**
     * Reads the Question's getId().
     */
    public static String getCourseTitle(TimelineItem course) {
        String courseTitle;
        try {
            courseTitle = course.getQuestion().getId();
        } catch (Exception e) {
            courseTitle = null;
        }
        return courseTitle;
    }

    private static String readCourseName(TimelineItem course) {
        String courseName;
        try {
            courseName = course.getQuestion().getAnswer().getName();
        } catch (Exception e) {
            courseName = null;
        }
        return courseName;
    }

    private static String readCourseDomain(TimelineItem course) {
        String courseDomain;
        try {
            courseDomain = course.getQuestion().getAnswer().getDomain();
        } catch (Exception e) {
            courseDomain = null;
        }
        return courseDomain;
    }

    public static String getCourseLabel(TimelineItem course) {
        final String name = readCourseName(course);
        if (!TextUtils.isEmpty(name)) {
            final String domain = readCourseDomain(course);
            if (!TextUtils.isEmpty(domain)) {
                return name + "@" + domain;
            } else {
                return name;
            }
        }
        return null;
    }

    /**
     * Reads getCode() from the Question's answer, and returns null if either link is null.
     */
    public static String getCourseCode(TimelineItem course) {
        String courseCode;
        try {
            courseCode = course.getQuestion().getAnswer().getCode();
        } catch (Exception e) {
            courseCode = null;
        }
        return courseCode;
    }

    public static Integer getCourseLevel(TimelineItem course) {
        Integer courseLevel;
        try {
            courseLevel = course.getQuestion().getAnswer().getLevel();
        } catch (Exception e) {
            courseLevel = null;
        }
        return courseLevel;
    }

    /**
     * Reads getType() from the Question, not from its answer.
     */
    public static String getCourseStatus(TimelineItem course) {
        String courseStatus;
        try {
            courseStatus = course.getQuestion().getType();
        } catch (Exception e) {
            courseStatus = null;
        }
        return courseStatus;
    }

    /**
     * Returns question.isFree() unchanged; a thrown exception yields null, so treat the Boolean as
     * three-state.
     */
    public static Boolean isCoursePaid(TimelineItem course) {
        Boolean isCoursePaid;
        try {
            isCoursePaid = course.getQuestion().isFree();
        } catch (Exception e) {
            isCoursePaid = null;
        }
        return isCoursePaid;
    }

    /**
     * Reads getFreeType() from the Question.
     */
    public static String getCourseNote(TimelineItem course) {
        String courseNote;
        try {
            courseNote = course.getQuestion().getFreeType();
        } catch (Exception e) {
            courseNote = null;
        }
        return courseNote;
    }

    /**
     * Returns the Question's getRespondentId(), or null if the chain breaks.
     */
    public static Integer getCourseAmount(TimelineItem course) {
        Integer courseAmount;
        try {
            courseAmount = course.getQuestion().getRespondentId();
        } catch (Exception e) {
            courseAmount = null;
        }
        return courseAmount;
    }

}
