/*
 * Gson model of a question with its nested answer, like and listen counts, and free state. Most
 * fields have setters, so a parsed question can be updated in place, and setAnswer swaps the whole
 * nested Answer. Boxed fields stay null when their key is absent, so callers must null-check them
 * before unboxing.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Question {

    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("free_type")
    private String freeType;
    @SerializedName("likings_count")
    private Integer likingsCount;
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    /**
     * respondent_id and account_id are Integers while id is a String, so comparing these ids needs
     * a conversion.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("account_id")
    private Integer accountId;
    /**
     * Nested Answer parsed from the same JSON object. It is null when the key is absent.
     */
    @SerializedName("answer")
    private Answer answer;
    @SerializedName("date_updated")
    private String dateUpdated;

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public String getContent() {
        return content;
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

    /**
     * isFree and getIsFree return the same field, and setFree writes it.
     */
    public Boolean isFree() {
        return isFree;
    }

    public void setFree(Boolean free) {
        isFree = free;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public void setListeningsCount(Integer listeningsCount) {
        this.listeningsCount = listeningsCount;
    }

    /**
     * Returned exactly as received; nothing in this class counts it down.
     */
    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    /**
     * Read-only: the respondent id has no setter.
     */
    public Integer getRespondentId() {
        return respondentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Declared after the methods. Gson maps fields by their annotations, not by their position in
     * the class.
     */
    @SerializedName("date_created")
    private String dateCreated;

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    @SerializedName("is_listened")
    private Boolean isListened;

    public Boolean getIsListened() {
        return isListened;
    }

    public void setIsListened(Boolean isListened) {
        this.isListened = isListened;
    }
}
