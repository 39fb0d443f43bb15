/*
 * Gson target for a reply in a comment thread: who sent it to whom, the text, a formatted creation
 * date and the parent comment.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class Reply {

    @SerializedName("id")
    private String replyId;

    @SerializedName("comment_id")
    private String commentId;

    /**
     * The sender and receiver come both as numeric ids and as nested authors whose ids are
     * strings.
     */
    @SerializedName("sender_id")
    private Integer senderId;

    @SerializedName("sender")
    private Author sender;

    @SerializedName("receiver_id")
    private Integer receiverId;

    @SerializedName("receiver")
    private Author receiver;

    @SerializedName("content")
    private String content;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("comment")
    private Comment comment;

    public String getContent() {
        return content;
    }

    public Author getReceiver() {
        return receiver;
    }

    public Author getSender() {
        return sender;
    }

    public Integer getSenderId() {
        return senderId;
    }

}
