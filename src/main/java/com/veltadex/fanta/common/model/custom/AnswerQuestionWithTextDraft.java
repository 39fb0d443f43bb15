/*
 * Mutable bean for an unsent text answer, made of an id, the typed content and an int visibility.
 * Each is read and written through a plain getter and setter, and starts as null or zero.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 文字回答草稿
 */
public class AnswerQuestionWithTextDraft {

    private String id;
    private String content;
    private int visibility;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
