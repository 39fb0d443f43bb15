/*
 * Read-only Gson model of one talk, holding its id, content, update time and two counters, all
 * read through getters.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Talk {

    /**
     * Stored as a String, unlike listeningsCount, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("answers_count")
    private String answersCount;

    @SerializedName("content")
    private String content;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("id")
    private String id;

    /**
     * Boxed, so it is null when the key is absent.
     */
    @SerializedName("listenings_count")
    private Integer listeningsCount;


    public String getAnswersCount() {
        return answersCount;
    }

    public String getContent() {
        return content;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getId() {
        return id;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }
}
