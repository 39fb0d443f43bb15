/*
 * Mutable bean pairing a lesson id with the reply text typed for it. Both are plain strings with a
 * getter and setter, and both are null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 课程回复草稿
 */
public class ColumnLessonReplyDraft {

    private String lessonId;
    private String replyContent;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
