/*
 * Read-only Gson model of a comment: id, content, top reply id, and two accounts under account and
 * receiver. It imports Account from com.veltadex.api.model2, so both getters return that type
 * rather than this package's Account.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model2.Account;

public class CommentDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("top_reply_id")
    private String topReplyId;

    @SerializedName("account")
    private Account account;

    @SerializedName("content")
    private String content;

    @SerializedName("receiver")
    private Account receiver;

    public String getId() {
        return id;
    }

    public String getTopReplyId() {
        return topReplyId;
    }

    public Account getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public Account getReceiver() {
        return receiver;
    }
}
