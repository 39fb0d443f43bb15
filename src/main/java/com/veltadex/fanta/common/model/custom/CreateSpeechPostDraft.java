/*
 * Mutable bean pairing a speech id with the post content typed for it. Both are null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 小讲发帖草稿
 */
public class CreateSpeechPostDraft {

    private String speechId;
    private String content;

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
