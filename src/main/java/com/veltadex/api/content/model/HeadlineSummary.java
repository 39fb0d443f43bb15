/*
 * Gson target for a headline in the main and related headline lists, with counters and like and
 * read flags. Only the author, id and title have getters.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineSummary {

    @SerializedName("account")
    private Author account;

    @SerializedName("voice")
    private Voice voice;

    @SerializedName("summary")
    private String summary;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String headlineId;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("is_like")
    private Boolean liked;

    @SerializedName("date_published")
    private String datePublished;

    /**
     * This is a Boolean, so it is null, not false, when the key is missing.
     */
    @SerializedName("is_read")
    private Boolean read;


    public Author getAccount() {
        return account;
    }

    public String getHeadlineId() {
        return headlineId;
    }


    public String getTitle() {
        return title;
    }


}
