/*
 * Headline entry as parsed by Gson and reached from FeedItem.headline. It holds an author account,
 * title, summary, intro, a list of voice ids, a view count, a digest flag, a status and dates.
 * Getters expose the id, title, author and voice id list.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Headline {
    @SerializedName("id")
    private String id;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("account")
    private AccountSummary account;

    @SerializedName("title")
    private String title;

    /**
     * getVoiceIds hands back this list itself, not a copy, so changes a caller makes to it show up
     * in this object. It is null when voice_ids is absent.
     */
    @SerializedName("voice_ids")
    private List<String> voiceIds;

    @SerializedName("summary")
    private String summary;

    @SerializedName("views_count")
    private Integer viewsCount;

    /**
     * Mapped as Integer, so the JSON must hold a number here; a true or false value makes Gson
     * throw JsonSyntaxException during parsing.
     */
    @SerializedName("is_digest")
    private Integer isDigest;

    @SerializedName("intro")
    private String intro;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("status")
    private String status;

    public AccountSummary getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getVoiceIds() {
        return voiceIds;
    }
}
