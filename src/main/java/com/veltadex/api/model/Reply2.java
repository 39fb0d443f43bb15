/*
 * Single reply that Gson fills from a nested replies array, read through getters for id, account,
 * receiver and content; accountId is parsed but has no getter.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Reply2 {

    @SerializedName("id")
    private String id;

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * receiver is null when the JSON has no "receiver" key.
     */
    @SerializedName("receiver")
    private Account receiver;

    @SerializedName("content")
    private String content;

    public Account getAccount() {
        return account;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Account getReceiver() {
        return receiver;
    }
}
