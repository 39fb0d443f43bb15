/*
 * Draft of a post with a title and a description, keyed by an id that is set once in the
 * constructor. matches pairs a draft with the stored one of the same id.
 */
package com.veltadex.fanta.feature.coursera.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.Matchable;

public class PostDraft implements Matchable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public PostDraft(@NonNull String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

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

    /**
     * Same instance, or another PostDraft with an equal non-null id. A null argument gives false
     * through the instanceof test.
     */
    @Override
    public boolean matches(Matchable b) {
        if (this == b) return true;
        return (b instanceof PostDraft) && (id != null) && (id.equals(((PostDraft) b).getId()));
    }

    /**
     * Content is another name for description, in both directions.
     */
    public String getContent() {
        return description;
    }

    public void setContent(String value) {
        this.description = value;
    }
}
