package com.veltadex.fanta.feature.column.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * Each field is serialized under a key equal to its name, so renaming a field keeps its JSON key.
 */
public class ReplyTargetInfo {

    @SerializedName("from")
    private int from;//来自哪里

    @SerializedName("targetId")
    private String targetId;//目标id

    @SerializedName("targetAccountName")
    private String targetAccountName;//回复目标名字

    @SerializedName("targetContent")
    private String targetContent;//回复目标内容

    public ReplyTargetInfo(int from, String targetId, String targetAccountName, String targetContent) {
        this.from = from;
        this.targetId = targetId;
        this.targetAccountName = targetAccountName;
        this.targetContent = targetContent;
    }

    /**
     * Leaves from at 0 and the three strings null. No setters are declared, so these values stay
     * as they are.
     */
    public ReplyTargetInfo() {
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAccountName() {
        return targetAccountName;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getFrom() {
        return from;
    }

    // The reply screens read the same four values under these names: from is the hash of the page
    // that raised the event, then the target id, the target's name and the target's content.

    public int getFragmentHash() {
        return from;
    }

    public int getIdentityHash() {
        return from;
    }

    public String getCommentId() {
        return targetId;
    }

    public String getReplyId() {
        return targetAccountName;
    }

    public String getReplyToId() {
        return targetAccountName;
    }

    public String getTargetAccountId() {
        return targetAccountName;
    }

    public String getTargetName() {
        return targetAccountName;
    }

    public String getNickname() {
        return targetContent;
    }

    public String getReplyToName() {
        return targetContent;
    }

    public String getTargetUserId() {
        return targetContent;
    }
}
