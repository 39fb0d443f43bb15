/*
 * Holds one reply with its author account and a receiver account, each parsed by Gson from its own
 * key. Every field has both a getter and a setter, so a reply can also be built or edited in code.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Reply {
    @SerializedName("account")
    private UserAccount account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    /**
     * Null when the receiver key is absent; account and receiver are independent UserAccount
     * objects.
     */
    @SerializedName("receiver")
    private UserAccount receiver;

    public UserAccount getAccount() {
        return account;
    }

    public void setAccount(UserAccount account) {
        this.account = account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    /**
     * Changes only accountId; the account object is left as it was, so the two can disagree.
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserAccount getReceiver() {
        return receiver;
    }

    public void setReceiver(UserAccount receiver) {
        this.receiver = receiver;
    }
}
