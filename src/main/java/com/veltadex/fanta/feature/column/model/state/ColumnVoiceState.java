/*
 * Paged lecture feed for a column's voice list, holding the column id and detail, a flag for the
 * jump-to-latest-position control and a map from lesson id to download record. Download records
 * are added one at a time or replaced as a whole map, and looked up by lesson id. The map starts
 * null and is created on the first add. hasDownloadableVoice scans the loaded items, and
 * buildColumnUrl asks ColumnReadPositionHelper for the read position stored under columnId.
 */
package com.veltadex.fanta.feature.column.model.state;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.column.controller.helper.ColumnReadPositionHelper;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;

import java.util.HashMap;
import java.util.List;

public final class ColumnVoiceState extends DataList<FeedAction> {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("column_detail")
    private Course columnDetail;

    @SerializedName("is_goto_latest_position_visible")
    private boolean gotoLatestPositionVisible;

    @SerializedName("voice_download_info_map")
    private HashMap<String, CourseLessonDownload> voiceDownloadInfoMap;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(final String columnId) {
        this.columnId = columnId;
    }

    public Course getColumnDetail() {
        return columnDetail;
    }

    /**
     * The setters and the download info lookup synchronize on this state; the other getters do not.
     */
    public synchronized void setColumnDetail(final Course columnDetail) {
        this.columnDetail = columnDetail;
    }

    public synchronized void setVoiceDownloadInfoMap(HashMap<String, CourseLessonDownload> voiceDownloadInfoMap) {
        // Keeps the caller's map object itself, so later adds write into it.
        this.voiceDownloadInfoMap = voiceDownloadInfoMap;
    }

    public synchronized void addVoiceDownloadInfo(final CourseLessonDownload voiceDownloadInfo) {
        // Null records and records without a lesson id are ignored. A later record with the same
        // lesson id replaces the earlier one.
        if (voiceDownloadInfo == null) {
            return;
        }

        final String voiceId = voiceDownloadInfo.getCourseLessonId();
        if (TextUtils.isEmpty(voiceId)) {
            return;
        }

        if (voiceDownloadInfoMap == null) {
            voiceDownloadInfoMap = new HashMap<String, CourseLessonDownload>();
        }
        voiceDownloadInfoMap.put(voiceId, voiceDownloadInfo);
    }

    public synchronized CourseLessonDownload getVoiceDownloadInfo(final String voiceId) {
        if (!TextUtils.isEmpty(voiceId)) {
            // Reads the field once into a local, so the null check and the get use the same map.
            final HashMap<String, CourseLessonDownload> voiceDownloadInfoMap = this.voiceDownloadInfoMap;
            if (voiceDownloadInfoMap != null) {
                return voiceDownloadInfoMap.get(voiceId);
            }
        }

        return null;
    }

    public boolean hasDownloadableVoice() {
        List<FeedAction> feedActionList = getItems();
        if (!ListUtils.isEmpty(feedActionList)) {
            // Returns true as soon as any non-null item has a lesson with a voice. An empty item
            // list gives false.
            for (final FeedAction feedAction : feedActionList) {
                if (feedAction != null) {
                    final ColumnAudioItem lesson = feedAction.getLesson();
                    if (lesson != null && lesson.getVoice() != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isGotoLatestPositionVisible() {
        return gotoLatestPositionVisible;
    }

    public void setGotoLatestPositionVisible(final boolean gotoLatestPositionVisible) {
        this.gotoLatestPositionVisible = gotoLatestPositionVisible;
    }

    public String buildColumnUrl() {
        return ColumnReadPositionHelper.getReadPosition(columnId);
    }

    public List<FeedAction> getDataList() {
        return getItems();
    }

    public void setLectures(List<FeedAction> lectures) {
        setItems(lectures);
    }
}
