/*
 * Question record reached from FeedItem.question. It holds content, asker and respondent ids, a
 * nested respondent account, listen and like counters, and raw plus formatted dates.
 * setLikingsCount is its one mutator, so a like count shown on screen can be changed without a
 * refetch.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class VoiceRecord {
    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    /**
     * respondentId and respondent come from separate keys, and nothing in this class checks that
     * they refer to the same account.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("content")
    private String content;

    @SerializedName("listenings_count")
    private Integer listeningsCount;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * format_date_created and format_date_updated hold a second form of the dates taken from the
     * JSON; nothing in this class derives one form from the other.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("respondent")
    private AccountSummary respondent;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public AccountSummary getRespondent() {
        return respondent;
    }
}
