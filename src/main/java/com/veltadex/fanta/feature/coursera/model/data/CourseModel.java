/*
 * Holds a course's lectures for display, either as a flat lecture list or grouped in catalogs, and
 * derives displayLectures from them. When catalogs are present they win and their lectures are
 * flattened; otherwise the lecture list is used. Either way, displayLectures ends up in the
 * reverse order of its source. The class also keeps a map of download records by key, and a
 * hasVoice flag that rises once any lecture with a voice is seen and is never lowered.
 */
package com.veltadex.fanta.feature.coursera.model.data;

import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.model2.CourseCatalog;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CourseModel extends DataList<CourseArticleDetail> {

    private Course course;

    /**
     * Setters copy into these lists rather than keeping the caller's list.
     */
    private List<CourseArticleDetail> lectureList       = new ArrayList<>();
    private List<CourseCatalog> catalogs                = new ArrayList<>();
    private List<CourseArticleDetail> displayLectures   = new ArrayList<>();
    private HashMap<String, CourseraLectureDownload> downloads = new HashMap<>();

    private boolean hasVoice;
    private boolean ascending = true;
    private boolean expanded = true;


    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public List<CourseCatalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<CourseCatalog> catalogs) {
        // A null argument empties the catalogs but leaves displayLectures as it was. An empty list
        // falls back to showing the lecture list.
        this.catalogs.clear();
        if (catalogs != null) {
            this.catalogs.addAll(catalogs);
            if (this.catalogs.isEmpty()) {
                updateDisplayFromLectureList();
            } else {
                buildDisplayLectures();
            }
        }
    }

    /**
     * Example: catalogs [c1: a, b] and [c2: c] give displayLectures [c, b, a]. Null catalogs and
     * null lectures are skipped.
     */
    private void buildDisplayLectures() {
        displayLectures.clear();
        for (int i = 0; i < catalogs.size(); i++) {
            CourseCatalog catalog = catalogs.get(i);
            if (catalog != null) {
                List<CourseArticleDetail> lectures = catalog.getLectures();
                if (lectures != null) {
                    for (int j = 0; j < lectures.size(); j++) {
                        CourseArticleDetail lecture = lectures.get(j);
                        if (lecture != null) {
                            displayLectures.add(lecture);
                            if (lecture.getVoice() != null && !hasVoice) {
                                markHasVoice();
                            }
                        }
                    }
                }
            }
        }
        Collections.reverse(displayLectures);
    }

    /**
     * Null entries are dropped. displayLectures is refreshed from this list only while there are
     * no catalogs, so setting lectures after catalogs keeps the catalog-based order.
     */
    public void setLectureList(List<CourseArticleDetail> lectureList) {
        this.lectureList.clear();
        if (lectureList != null) {
            for (CourseArticleDetail detail : lectureList) {
                if (detail != null) {
                    this.lectureList.add(detail);
                    if (!hasVoice && detail.getVoice() != null) {
                        markHasVoice();
                    }
                }
            }
            updateDisplayFromLectureList();
        }
    }

    private void updateDisplayFromLectureList() {
        if (ListUtils.isEmpty(catalogs)) {
            displayLectures.clear();
            displayLectures.addAll(lectureList);
            Collections.reverse(displayLectures);
        }
    }

    public List<CourseArticleDetail> getLectureList() {
        return lectureList;
    }

    public List<CourseArticleDetail> getDisplayLectures() {
        return displayLectures;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public HashMap<String, CourseraLectureDownload> getDownloads() {
        return downloads;
    }

    public void setDownloads(HashMap<String, CourseraLectureDownload> downloads) {
        this.downloads.clear();
        if (downloads != null) {
            this.downloads.putAll(downloads);
        }
    }

    /**
     * Adds the record under key, or replaces the one already there.
     */
    public void putDownload(String key, CourseraLectureDownload download) {
        this.downloads.put(key, download);
    }

    private void markHasVoice() {
        hasVoice = true;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    /**
     * Empties and then nulls every collection, so the list and map getters return null afterward.
     * The course, hasVoice and the two order flags are kept.
     */
    @Override
    public void clear() {
        lectureList.clear();
        lectureList = null;
        displayLectures.clear();
        displayLectures = null;
        catalogs.clear();
        catalogs = null;
        downloads.clear();
        downloads = null;
    }

    /**
     * Whether the lectures are shown grouped (expanded) rather than as one flat list.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the flag that isExpanded reports.
     */
    public void setIndexFlag(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * True when there is at least one lecture or at least one catalog.
     */
    public boolean isSectionVisible() {
        return !lectureList.isEmpty() || !catalogs.isEmpty();
    }

    /**
     * getLectures, setLectures, getAllLectures and release are other names for the lecture list,
     * its setter, displayLectures and clear.
     */
    public List<CourseArticleDetail> getLectures() {
        return lectureList;
    }

    public void setLectures(List<CourseArticleDetail> lectures) {
        setLectureList(lectures);
    }

    public List<CourseArticleDetail> getAllLectures() {
        return displayLectures;
    }

    public void release() {
        clear();
    }
}
