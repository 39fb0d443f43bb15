/*
 * Holds selection state for downloading the lessons of one course group. setColumn stores the
 * group and rebuilds the inherited selection items from its lessons. getUnits yields the lessons
 * in display order, and buildDownloadPairs maps that order into Course/ColumnArticle requests
 * carrying the audio details. Methods that change state synchronize on the instance together with
 * the base class.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.CourseDownloadGroup;
import com.veltadex.fanta.feature.download.model.LessonDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ColumnUnitSelection extends DownloadSelection {

    @SerializedName("column_unit")
    private CourseDownloadGroup column;

    @SerializedName("unit_feed_id")
    private String unitFeedId;

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public synchronized void setUnitFeedId(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    /**
     * Swaps in the group and its selection items. Ids already in the selection map stay there even
     * if the new group lacks them.
     */
    public synchronized void setColumn(CourseDownloadGroup column) {
        this.column = column;
        setAllSelections(buildItems(column));
    }

    /**
     * Creates one item per lesson with its item id and byte size. Returns null when the group is
     * missing or its lesson list is empty.
     */
    private List<SelectionItem> buildItems(CourseDownloadGroup column) {
        List<SelectionItem> items = null;
        if (null != column) {
            List<LessonDownloadInfo> lessons = column.getLessons();
            if (!ListUtils.isEmpty(lessons)) {
                items = new ArrayList<>();
                for (LessonDownloadInfo u : lessons) {
                    SelectionItem item = new SelectionItem();
                    item.setItemId(u.getItemId());
                    item.setByteSize(u.getSize());
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Stops at the first lesson whose item id matches; the base removeSelection then runs under
     * this method's lock. Returns false for a null id, a missing group, no lessons or no match.
     * allSelections is never touched here.
     */
    public synchronized boolean removeItem(String lessonId) {
        List<LessonDownloadInfo> lessons = null;
        if (null != column) {
            lessons = column.getLessons();
        }
        if (null != lessonId && !ListUtils.isEmpty(lessons)) {
            Iterator<LessonDownloadInfo> iterator = lessons.iterator();
            while (iterator.hasNext()) {
                LessonDownloadInfo l = iterator.next();
                if (l.getItemId().equals(lessonId)) {
                    iterator.remove();
                    removeSelection(lessonId);
                    return true;
                }
            }
        }
        return false;
    }

    public String getColumnId() {
        return null == column ? null : column.getCourseId();
    }

    public String getColumnName() {
        return null == column ? null : column.getCourseName();
    }

    /**
     * Works on a copy, so the group's list keeps its order. With lessons [l1, l2] and reversed on,
     * this returns [l2, l1].
     */
    public List<LessonDownloadInfo> getUnits() {
        if (null != column) {
            List<LessonDownloadInfo> lessons = column.getLessons();
            if (!ListUtils.isEmpty(lessons)) {
                ArrayList<LessonDownloadInfo> units = new ArrayList<>(lessons);
                if (isReversed()) {
                    Collections.reverse(units);
                }
                return units;
            }
        }
        return null;
    }

    /**
     * Returns null when no group is set, which makes buildDownloadPairs return an empty list. The
     * course icon becomes the narrow image.
     */
    private Course buildColumnRequest() {
        Course course = null;
        if (null != column) {
            course = new Course();
            course.setId(column.getCourseId());
            course.setName(column.getCourseName());
            course.setNarrowImage(column.getCourseIcon());
        }
        return course;
    }

    /**
     * Id and title come from the lesson fields, while selection uses the item id. Duration and
     * size pass through unchanged, and the download URL is reused as the HLS URL.
     */
    private List<ColumnArticle> buildUnitRequests() {
        List<LessonDownloadInfo> units = getUnits();
        List<ColumnArticle> lessons = null;
        if (!ListUtils.isEmpty(units)) {
            lessons = new ArrayList<>();
            for (LessonDownloadInfo u : units) {
                ColumnArticle l = new ColumnArticle();
                l.setId(u.getLessonId());
                l.setTitle(u.getLessonTitle());
                AudioInfo voice = new AudioInfo();
                voice.setId(u.getVoiceId());
                voice.setDuration(u.getDuration());
                voice.setSize(u.getSize());
                voice.setUrl(u.getDownloadUrl());
                voice.setHlsUrl(u.getDownloadUrl());
                l.setVoice(voice);
                lessons.add(l);
            }
        }
        return lessons;
    }

    /**
     * Includes every lesson in display order, whatever its selection state, each paired with the
     * same Course object.
     */
    public List<Pair<Course, ColumnArticle>> buildDownloadPairs() {
        List<Pair<Course, ColumnArticle>> pairs = new ArrayList<>();
        Course column = buildColumnRequest();
        List<ColumnArticle> articleItems = buildUnitRequests();
        if (null != column && !ListUtils.isEmpty(articleItems)) {
            for (ColumnArticle a : articleItems) {
                pairs.add(new Pair<>(column, a));
            }
        }
        return pairs;
    }

}
