/*
 * Question record read by Gson, with the asker and respondent as UserProfile objects and the
 * answer as a VoiceAnswerDetail. Unlike the other question models here, it pairs some getters with
 * setters: answer, freeType, isFree, listeningsCount, remainingSeconds and type can be overwritten
 * after parsing, so an instance may differ from the response it came from. All numbers and flags
 * are boxed and stay null when their key is missing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class QuestionInfo {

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
    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;
    @SerializedName("is_all_free")
    private Boolean isAllFree;
    @SerializedName("is_free_in_30mins")
    private Boolean isFreeIn30mins;
    @SerializedName("free_type")
    private String freeType;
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
    /**
     * Uses the same VoiceAnswerDetail type as QuestionDetail's answer, so both models parse the
     * answer into one shape.
     */
    @SerializedName("answer")
    private VoiceAnswerDetail answer;
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("format_date_updated")
    private String formatDateUpdated;
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("has_discussions")
    private Boolean hasDiscussions;
    @SerializedName("discussions_count")
    private Integer discussionsCount;
    /**
     * Parsed from "is_sticky" and read through getIsSticky; it is null when the key is absent.
     */
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("is_tenant_free")
    private Boolean isTenantFree;
    @SerializedName("is_accessible")
    private Boolean isAccessible;
    @SerializedName("is_limit_free")
    private Boolean isLimitFree;

    public VoiceAnswerDetail getAnswer() {
        return answer;
    }

    /**
     * Replaces the parsed answer object; passing null clears it, and getAnswer then returns null.
     */
    public void setAnswer(VoiceAnswerDetail answer) {
        this.answer = answer;
    }

    public UserProfile getAsker() {
        return asker;
    }

    public String getContent() {
        return content;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public Integer getDiscussionsCount() {
        return discussionsCount;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsFendaAsk() {
        return isFendaAsk;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    /**
     * Overwrites only the parsed "is_free" value; "is_all_free", "is_free_in_30mins" and
     * "is_limit_free" keep their parsed values.
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public Boolean getIsSticky() {
        return isSticky;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    /**
     * Stores the value as given, null or negative included, and leaves visitorCount unchanged.
     */
    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    public Integer getOffer() {
        return offer;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * Sets the seconds value directly; nothing in this class counts it down.
     */
    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
