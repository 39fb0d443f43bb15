/*
 * Holds one lecture's download record: the inherited feed, voice and progress fields plus a
 * lecture id and title under the lectureId and lectureTitle keys.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class LectureDownloadInfo extends FeedDownloadInfo {

    @SerializedName("lectureId")
    private String lectureId;

    @SerializedName("lectureTitle")
    private String lectureTitle;

    /**
     * The feed id is fixed here and passed to the package-private parent constructor.
     */
    public LectureDownloadInfo(String feedId) {
        super(feedId);
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    public String getLectureTitle() {
        return lectureTitle;
    }

    public void setLectureTitle(String lectureTitle) {
        this.lectureTitle = lectureTitle;
    }

    /** The task key, as the row's select event and the adapter key the selection. */
    public String getItemId() {
        // Returns the inherited feed id, not lectureId.
        return getId();
    }
}
