/*
 * Paged list of LessonItem entries for a class home page. Alongside the lessons it holds the class
 * detail, several display flags, a preview article list, and a map of lesson download records
 * keyed by lesson id. Articles are exposed at most two at a time through getPreviewArticles, and
 * hasMoreArticles reports whether more exist. The download map methods are synchronized on the
 * instance, so records can be added and looked up from different threads. The map itself is
 * created lazily by the first addDownloadInfo when none was set.
 */
package com.veltadex.fanta.feature.smallclass.comment;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.ArticleSummary;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.LessonItem;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @description: 专栏-首页-模型
 */

public final class ClassHomeModel extends DataList<LessonItem> {

    /**
     * class_id : 专栏 ID
     */

    @SerializedName("class_id")
    private String classId;

    /**
     * 专栏详情
     */
    @SerializedName("column_detail")
    private Course2 columnDetail;

    @SerializedName("is_goto_latest_position_visible")
    private boolean isGotoLatestPositionVisible;

    /**
     * Keyed by the lesson id taken from each record. It stays null until a map is set or the first
     * valid record is added.
     */
    @SerializedName("download_info_map")
    private HashMap<String, SmallClassLessonDownload> downloadInfoMap;

    @SerializedName("article_list")
    private List<ArticleSummary> articleList;

    @SerializedName("is_pop_two_needed")
    private boolean isPopTwoNeeded;

    @SerializedName("is_homework_guide_showed")
    private boolean isHomeworkGuideShowed;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Course2 getColumnDetail() {
        return columnDetail;
    }

    public void setColumnDetail(Course2 columnDetail) {
        this.columnDetail = columnDetail;
    }

    /**
     * Returns a subList view of the first two articles when there are more than two; otherwise it
     * returns the stored list as is. For example, five articles give items 0 and 1. The result is
     * null if neither Gson nor setArticleList ever assigned the list.
     */
    public List<ArticleSummary> getPreviewArticles() {
        if (articleList != null && articleList.size() > 2) {
            return articleList.subList(0, 2);
        } else
            return articleList;

    }

    /**
     * True only for three or more articles, matching the cut made by getPreviewArticles.
     */
    public boolean hasMoreArticles() {
        return !ListUtils.isEmpty(articleList) && articleList.size() > 2;
    }

    public synchronized void setDownloadInfoMap(HashMap<String, SmallClassLessonDownload> downloadInfoMap) {
        this.downloadInfoMap = downloadInfoMap;
    }

    /**
     * Records with no lesson id are dropped because they could not be looked up again. A record
     * whose id is already present replaces the earlier one.
     */
    public synchronized void addDownloadInfo(SmallClassLessonDownload downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        String key = downloadInfo.getSmallClassLessonId();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (downloadInfoMap == null) {
            downloadInfoMap = new HashMap<>();
        }

        downloadInfoMap.put(key, downloadInfo);
    }

    /**
     * Returns null for an empty key, a missing map or an unknown id, so callers must null-check
     * the result.
     */
    public synchronized SmallClassLessonDownload getDownloadInfo(String key) {
        if (TextUtils.isEmpty(key)) return null;

        SmallClassLessonDownload downloadInfo = null;
        if (downloadInfoMap != null) {
            downloadInfo = downloadInfoMap.get(key);
        }
        return downloadInfo;
    }

    /**
     * Null or empty input is stored as an immutable empty list, so after this call the article
     * getters never return null.
     */
    public void setArticleList(List<ArticleSummary> articleList) {
        if (ListUtils.isEmpty(articleList)) {
            this.articleList = Collections.emptyList();
        } else {
            this.articleList = articleList;
        }
    }

    public boolean isGotoLatestPositionVisible() {
        return isGotoLatestPositionVisible;
    }

    public void setGotoLatestPositionVisible(boolean gotoLatestPositionVisible) {
        isGotoLatestPositionVisible = gotoLatestPositionVisible;
    }

    /**
     * Returns the read position that ColumnReadPositionHelper gives for this class id, not the id
     * itself.
     */
    public String getClassIdentifier() {
        return ColumnReadPositionHelper.getReadPosition(this.classId);
    }

    public boolean isPopTwoNeeded() {
        return isPopTwoNeeded;
    }

    public void setPopTwoNeeded(boolean popTwoNeeded) {
        isPopTwoNeeded = popTwoNeeded;
    }

    public boolean isHomeworkGuideShowed() {
        return isHomeworkGuideShowed;
    }

    public void setHomeworkGuideShowed(boolean homeworkGuideShowed) {
        isHomeworkGuideShowed = homeworkGuideShowed;
    }

    public String getColumnTitle() {
        return columnDetail == null ? null : columnDetail.getName();
    }

    public List<LessonItem> getLessons() {
        return getItems();
    }

    public void setLessonItems(List<LessonItem> lessons) {
        setItems(lessons);
    }
}
