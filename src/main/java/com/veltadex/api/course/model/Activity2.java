/*
 * Gson model of one entry in the list returned by ActivityService.listAccountActivities. Getters
 * expose only answer, id, sticky flag and target type; the other fields are filled by Gson and
 * read by nothing shown. Setters for answer, free type, free flag, listenings count, remaining
 * seconds and type let a caller change an entry after it is parsed.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

/**
 * 活动
 */
public class Activity2 {

    /**
     * The author account and the respondent below share the Account type but come from different
     * JSON keys.
     */
    @SerializedName("account")
    private Account account;

    /**
     * The reply is parsed as a Voice, and setAnswer can replace it.
     */
    @SerializedName("answer")
    private Voice answer;

    @SerializedName("content")
    private String content;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("discussions_count")
    private Integer discussionsCount;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("free_type")
    private String freeType;

    @SerializedName("id")
    private String id;

    /**
     * Written by setFree; the name differs from the field.
     */
    @SerializedName("is_free")
    private Boolean isFree;

    /**
     * This is a boxed Boolean and stays null when the key is absent, so unboxing getIsSticky's
     * result in that case throws NullPointerException.
     */
    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("is_viewable")
    private Boolean isViewable;

    @SerializedName("listenings_count")     // 收听数
    private Integer listeningsCount;

    @SerializedName("offer")
    private Integer offer;

    /**
     * Kept as an Integer count and never turned into a time value here.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;

    @SerializedName("respondent")
    private Account respondent;

    @SerializedName("status")
    private String status;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("type")
    private String type;

    public Voice getAnswer() {
        return answer;
    }

    public void setAnswer(Voice answer) {
        this.answer = answer;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getId() {
        return id;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
