/*
 * Holds a draft reply to a talk: the talk id and the reply text, both null until set, as plain
 * mutable fields with no checks.
 */
package com.veltadex.fanta.model;

public final class SubReplyTalkDraft {

    private String talkId;
    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }
}
