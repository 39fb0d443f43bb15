/*
 * Listening entry in summary form, filled by Gson and read through getters for id, content,
 * formatted update date, listenings count, respondent and source. It shares many keys with
 * ListeningOrder, but has "images_count", "is_all_free" and "source" in place of the order's
 * timing, free and answer fields. Missing keys leave fields null.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ListeningSummary {

    @SerializedName("id")
    private String id;
    @SerializedName("asker")
    private UserProfile asker;
    @SerializedName("content")
    private String content;
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("status")
    private String status;
    @SerializedName("respondent")
    private UserProfile respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("images_count")
    private Integer imagesCount;
    /**
     * Date string formatted by the server, kept next to the raw "date_updated" value; only this
     * one has a getter.
     */
    @SerializedName("format_date_updated")
    private String formatDateUpdated;
    @SerializedName("is_all_free")
    private Boolean isAllFree;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    @SerializedName("visitor_count")
    private Integer visitorCount;
    @SerializedName("type")
    private String type;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("source")
    private String source;

    public String getContent() {
        return content;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getId() {
        return id;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

    public String getSource() {
        return source;
    }
}
