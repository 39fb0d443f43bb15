/*
 * Gson target for one reply in a thread: author, optional receiver account, text, optional voice,
 * like data and creation time.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Reply {

    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    /**
     * Like state and counts parse but have no getters here.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("presenter_liking")
    private Boolean presenterLiking;

    /**
     * Second Account from the "receiver" key, null when absent and separate from account.
     */
    @SerializedName("receiver")
    private Account receiver;

    @SerializedName("voice")
    private VoiceSummary voice;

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

    /**
     * VoiceSummary, not VoiceInfo; null when the voice key is missing.
     */
    public VoiceSummary getVoice() {
        return voice;
    }
}
