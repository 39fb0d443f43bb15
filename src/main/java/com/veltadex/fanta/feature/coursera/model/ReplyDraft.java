package com.veltadex.fanta.feature.coursera.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.Matchable;

/**
 * Unsent text of a reply to a course post, keyed by the post id and the parent reply id.
 */
public final class ReplyDraft implements Matchable {

    @SerializedName("post_id")
    private final String postId;

    @SerializedName("parent_id")
    private final String parentId;

    @SerializedName("text")
    private String text;

    public ReplyDraft(String postId, String parentId) {
        this.postId = postId;
        this.parentId = parentId;
    }

    public String getPostId() {
        return postId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Matches another ReplyDraft with the same post id and parent id (both may be null); the text
     * is ignored.
     */
    @Override
    public boolean matches(Matchable b) {
        if (this == b) return true;
        return (b instanceof ReplyDraft)
                && TextUtils.equals(postId, ((ReplyDraft) b).getPostId())
                && TextUtils.equals(parentId, ((ReplyDraft) b).getParentId());
    }
}
