/*
 * Read-only Gson model of a message between two accounts, with the sender and the receiver each
 * present both as a nested Account and as an integer id. Every field except receiver_is_anonymous
 * has a getter, and nothing here sets them.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 消息
 */

public class Message2 {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    @SerializedName("form")
    private String form;

    public String getForm() {
        return form;
    }

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    /**
     * The getter is named getAnonymous, not getIsAnonymous, and returns a boxed Boolean, so
     * callers must handle null when the key is missing.
     */
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    public Boolean getAnonymous() {
        return isAnonymous;
    }

    @SerializedName("is_available")
    private Boolean isAvailable;

    public Boolean getAvailable() {
        return isAvailable;
    }

    @SerializedName("post_id")
    private String postId;

    public String getPostId() {
        return postId;
    }

    @SerializedName("receiver")
    private Account receiver;

    public Account getReceiver() {
        return receiver;
    }

    @SerializedName("receiver_id")
    private Integer receiverId;

    public Integer getReceiverId() {
        return receiverId;
    }

    /**
     * This flag is separate from is_anonymous and covers the receiver; it is deserialized but has
     * no accessor.
     */
    @SerializedName("receiver_is_anonymous")
    private Boolean receiverIsAnonymous;

    @SerializedName("sender")
    private Account sender;

    public Account getSender() {
        return sender;
    }

    @SerializedName("sender_id")
    private Integer senderId;

    public Integer getSenderId() {
        return senderId;
    }

    @SerializedName("voice")
    private Audio voice;

    public Audio getVoice() {
        return voice;
    }
}
