/*
 * Mutable bean for an unsent reply to a column article. It is keyed by a draft id and carries the
 * article id, a talk id and two separate texts, the reply content and the repost content. Each
 * field has a plain getter and setter and starts as null.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 专栏文章回复草稿
 */
public class ColumnArticleReplyDraft {

    private String draftId;
    private String articleId;
    private String talkId;
    /**
     * Reply and repost text are kept apart, so one may be set while the other stays null.
     */
    private String replyContent;
    private String repostContent;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getRepostContent() {
        return repostContent;
    }

    public void setRepostContent(String repostContent) {
        this.repostContent = repostContent;
    }
}
