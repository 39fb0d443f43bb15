/*
 * Gson-mapped reply held in Comment.replies, with author and receiver accounts, account id,
 * content and id. Every field has a setter, so a Reply can also be built and changed in memory
 * without going through JSON parsing.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class Reply {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private String id;
    @SerializedName("receiver")
    private Account receiver;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setReceiver(Account receiver) {
        this.receiver = receiver;
    }
}
