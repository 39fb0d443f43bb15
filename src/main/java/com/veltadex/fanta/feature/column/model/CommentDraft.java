package com.veltadex.fanta.feature.column.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.Matchable;

/**
 * The unsent text of a comment composer, kept per target (a post, or a post and a parent comment).
 */
public final class CommentDraft implements Matchable {

    @SerializedName("targetID")
    private final String targetId;

    @SerializedName("text")
    private String text;

    public CommentDraft(@NonNull String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Drafts match when their target ids are equal; text is ignored.
     */
    @Override
    public boolean matches(@NonNull Matchable b) {
        if (this == b) return true;
        return (b instanceof CommentDraft) && (targetId != null) && targetId.equals(((CommentDraft) b).getTargetId());
    }
}
