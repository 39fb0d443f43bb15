/*
 * Mutable bean for an unsent talk, holding a title and a description. Both are plain strings with
 * a getter and setter, and both are null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 小讲讨论草稿
 */
public class PublishSpeechTalkDraft {

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
