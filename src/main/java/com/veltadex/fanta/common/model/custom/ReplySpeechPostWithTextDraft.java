/*
 * Mutable bean for an unsent text reply to a speech post, holding the post id as a String, the
 * receiver id as a nullable Integer and the text content.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 小讲帖子回复草稿
 */
public class ReplySpeechPostWithTextDraft {

    private String speechPostId;
    /**
     * Boxed, so null stands for no receiver having been set; unboxing it without a check throws.
     */
    private Integer receiverId;
    private String content;

    public String getSpeechPostId() {
        return speechPostId;
    }

    public void setSpeechPostId(String speechPostId) {
        this.speechPostId = speechPostId;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
