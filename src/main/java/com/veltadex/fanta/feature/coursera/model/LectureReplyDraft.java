/*
 * Gson-mapped reply draft holding the reply text and the id of the lecture being replied to.
 */
package com.veltadex.fanta.feature.coursera.model;

import com.google.gson.annotations.SerializedName;

public class LectureReplyDraft {

    @SerializedName("replyContent")
    private String replyContent;

    @SerializedName("lectureId")
    private String lectureId;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getLectureId() {
        return lectureId;
    }

    public void setLectureId(String lectureId) {
        this.lectureId = lectureId;
    }

    /**
     * getContent/setContent and getTargetId/setTargetId read and write replyContent and lectureId,
     * so both pairs of names share one state.
     */
    public String getContent() {
        return replyContent;
    }

    public void setContent(String value) {
        this.replyContent = value;
    }

    public String getTargetId() {
        return lectureId;
    }

    public void setTargetId(String value) {
        this.lectureId = value;
    }
}
