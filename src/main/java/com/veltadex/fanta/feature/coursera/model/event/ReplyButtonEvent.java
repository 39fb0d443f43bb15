package com.veltadex.fanta.feature.coursera.model.event;

/**
 * The reply button of a reply was tapped: the reply to answer, its author's name and a summary of
 * its content, for the page whose hash is given.
 */
public class ReplyButtonEvent {

    private final String replyId;
    private final int index;
    private final String replyUserName;
    private final String replyContent;
    private final int fragmentHash;

    public ReplyButtonEvent(String replyId, int index, String replyUserName, String replyContent, int fragmentHash) {
        this.replyId = replyId;
        this.index = index;
        this.replyUserName = replyUserName;
        this.replyContent = replyContent;
        this.fragmentHash = fragmentHash;
    }

    public int getIndex() {
        return index;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public int getSourceHash() {
        return fragmentHash;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getPostId() {
        return replyId;
    }

    public String getReplyUserId() {
        return replyUserName;
    }

    public String getParentId() {
        return replyUserName;
    }

    public String getReplyUserName() {
        return replyContent;
    }

    public String getParentName() {
        return replyContent;
    }
}
