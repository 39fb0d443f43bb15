/*
 * Holds selection state for downloading the lectures of one course group, serialized under the
 * coursera_unit key. setCourseraUnit stores the group and rebuilds the inherited selection items
 * from its lectures, and removeItem drops one lecture and its selection. getUnits and
 * buildDownloadPairs expose the lectures in display order; each pair holds one shared model2
 * Course and one CourseArticleDetail. Mutators are synchronized on the instance, the same lock the
 * base class uses.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.CourseraDownloadGroup;
import com.veltadex.fanta.feature.download.model.LectureDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CourseraUnitSelection extends DownloadSelection {

    @SerializedName("coursera_unit")
    private CourseraDownloadGroup courseraUnit;

    @SerializedName("unit_feed_id")
    private String unitFeedId;

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public synchronized void setUnitFeedId(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    /**
     * Builds items from the field just assigned. The selection map is not reset, so earlier picks
     * survive a group change.
     */
    public synchronized void setCourseraUnit(CourseraDownloadGroup courseraUnit) {
        this.courseraUnit = courseraUnit;
        setAllSelections(buildItems(this.courseraUnit));
    }

    /**
     * Maps each lecture to an item holding its item id and byte size. Returns null for a missing
     * group or an empty lecture list.
     */
    private List<SelectionItem> buildItems(CourseraDownloadGroup courseraUnit) {
        List<SelectionItem> items = null;
        if (null != courseraUnit) {
            List<LectureDownloadInfo> lessons = courseraUnit.getLectures();
            if (!ListUtils.isEmpty(lessons)) {
                items = new ArrayList<>();
                for (LectureDownloadInfo u : lessons) {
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
     * Removes the first lecture with an equal item id and unselects it. Returns false when
     * lessonId is null, the group is missing, there are no lectures or none matches. allSelections
     * keeps the removed lecture, so the total count does not change.
     */
    public synchronized boolean removeItem(String lessonId) {
        List<LectureDownloadInfo> lessons = null;
        if (null != courseraUnit) {
            lessons = courseraUnit.getLectures();
        }
        if (null != lessonId && !ListUtils.isEmpty(lessons)) {
            Iterator<LectureDownloadInfo> iterator = lessons.iterator();
            while (iterator.hasNext()) {
                LectureDownloadInfo l = iterator.next();
                if (l.getItemId().equals(lessonId)) {
                    iterator.remove();
                    removeSelection(lessonId);
                    return true;
                }
            }
        }
        return false;
    }

    public String getCourseraId() {
        return null == courseraUnit ? null : courseraUnit.getCourseraId();
    }

    public String getCourseraName() {
        return null == courseraUnit ? null : courseraUnit.getCourseraName();
    }

    /**
     * Returns a fresh copy, reversed when the reversed flag is set. Returns null rather than an
     * empty list when no lectures are present.
     */
    public List<LectureDownloadInfo> getUnits() {
        if (null != courseraUnit) {
            List<LectureDownloadInfo> lessons = courseraUnit.getLectures();
            if (!ListUtils.isEmpty(lessons)) {
                ArrayList<LectureDownloadInfo> units = new ArrayList<>(lessons);
                if (isReversed()) {
                    Collections.reverse(units);
                }
                return units;
            }
        }
        return null;
    }

    /**
     * Uses the group's id, name and icon. Returns null when no group is set.
     */
    private Course buildCourseraRequest() {
        Course course = null;
        if (null != courseraUnit) {
            course = new Course();
            course.setId(courseraUnit.getCourseraId());
            course.setName(courseraUnit.getCourseraName());
            course.setNarrowImage(courseraUnit.getCourseraIcon());
        }
        return course;
    }

    /**
     * MediaFile takes the duration in its string form, produced with String.valueOf. Ids and
     * titles come from the lecture fields, and the download URL is reused as the HLS URL.
     */
    private List<CourseArticleDetail> buildUnitRequests() {
        List<LectureDownloadInfo> units = getUnits();
        List<CourseArticleDetail> lessons = null;
        if (!ListUtils.isEmpty(units)) {
            lessons = new ArrayList<>();
            for (LectureDownloadInfo u : units) {
                CourseArticleDetail l = new CourseArticleDetail();
                l.setId(u.getLectureId());
                l.setTitle(u.getLectureTitle());
                MediaFile voice = new MediaFile();
                voice.setId(u.getVoiceId());
                voice.setDuration(String.valueOf(u.getDuration()));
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
     * Every lecture, selected or not, yields one pair with the shared Course. Returns an empty
     * list when there is no group or no lecture.
     */
    public List<Pair<Course, CourseArticleDetail>> buildDownloadPairs() {
        List<Pair<Course, CourseArticleDetail>> pairs = new ArrayList<>();
        Course column = buildCourseraRequest();
        List<CourseArticleDetail> articleItems = buildUnitRequests();
        if (null != column && !ListUtils.isEmpty(articleItems)) {
            for (CourseArticleDetail a : articleItems) {
                pairs.add(new Pair<>(column, a));
            }
        }
        return pairs;
    }

}
