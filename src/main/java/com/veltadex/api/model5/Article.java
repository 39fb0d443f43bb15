/*
 * Gson model of an article, used as the headline of timeline and activity entries. Only id, title,
 * intro and account id have getters; the other fields are parsed but not exposed.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    @SerializedName("intro")
    private String intro;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("status")
    private String status;
    /**
     * Parsed as an Integer, not a Boolean, so a JSON true or false at this key makes Gson throw.
     */
    @SerializedName("is_digest")
    private Integer isDigest;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("views_count")
    private Integer viewsCount;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_created")
    private String dateCreated;

    public Integer getAccountId() {
        return accountId;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getTitle() {
        return title;
    }
}
