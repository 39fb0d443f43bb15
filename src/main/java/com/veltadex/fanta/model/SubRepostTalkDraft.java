/*
 * Holds a draft repost of a talk: the talk id and the repost text, with plain getters and setters
 * and no validation.
 */
package com.veltadex.fanta.model;

public final class SubRepostTalkDraft {

    private String repostContent;
    private String talkId;

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }
}
