/*
 * Draft text for a forward, keyed by a single id; matches finds the stored draft for that id.
 */
package com.veltadex.fanta.feature.coursera.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.Matchable;

public final class ForwardDraft implements Matchable {

    @SerializedName("id")
    private final String id;

    @SerializedName("content")
    private String content;

    public ForwardDraft(@NonNull String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Same instance, or another ForwardDraft with an equal id. A draft with a null id matches only
     * itself.
     */
    @Override
    public boolean matches(@NonNull Matchable b) {
        if (this == b) return true;
        return (b instanceof ForwardDraft) && (id != null) && (id.equals(((ForwardDraft) b).getId()));
    }
}
