/*
 * Carries one question's JSON from Gson into Java. Each field maps to the snake_case key in its
 * @SerializedName and is read and written only through plain getters and setters. Numbers and
 * flags use boxed Integer and Boolean, so a key absent from the JSON stays null rather than
 * becoming 0 or false.
 */
package com.veltadex.mentor.fantafeed.model;

import com.google.gson.annotations.SerializedName;

public class LimitFreeQuestion
{
    /**
     * content : string
     * date_updated : string
     * free_time_remaining : 0
     * id : string
     * is_free : true
     * is_limit_free : true
     * listenings_count : 0
     * remaining_seconds : 0
     * respondent_id : 0
     * type : string
     */

    @SerializedName("content")
    private String content;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * Boxed, so unboxing it into an int, as in a comparison with 0, throws NullPointerException
     * when the key was missing.
     */
    @SerializedName("free_time_remaining")
    private Integer freeTimeRemaining;
    @SerializedName("id")
    private String id;
    /**
     * The getter is named getIsFree rather than isFree. Boolean.TRUE.equals(getIsFree()) reads a
     * missing value as false without unboxing.
     */
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_limit_free")
    private Boolean isLimitFree;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    /**
     * A plain seconds count. Nothing here decrements it, so it keeps the value from the response
     * until it is set again.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("type")
    private String type;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getDateUpdated() { return dateUpdated; }

    public void setDateUpdated(String dateUpdated) { this.dateUpdated = dateUpdated; }

    public Integer getFreeTimeRemaining() { return freeTimeRemaining; }

    public void setFreeTimeRemaining(Integer freeTimeRemaining) { this.freeTimeRemaining = freeTimeRemaining; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Boolean getIsFree() { return isFree; }

    public void setIsFree(Boolean isFree) { this.isFree = isFree; }

    public Boolean getIsLimitFree() { return isLimitFree; }

    public void setIsLimitFree(Boolean isLimitFree) { this.isLimitFree = isLimitFree; }

    public Integer getListeningsCount() { return listeningsCount; }

    public void setListeningsCount(Integer listeningsCount) { this.listeningsCount = listeningsCount; }

    public Integer getRemainingSeconds() { return remainingSeconds; }

    public void setRemainingSeconds(Integer remainingSeconds) { this.remainingSeconds = remainingSeconds; }

    public Integer getRespondentId() { return respondentId; }

    public void setRespondentId(Integer respondentId) { this.respondentId = respondentId; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
