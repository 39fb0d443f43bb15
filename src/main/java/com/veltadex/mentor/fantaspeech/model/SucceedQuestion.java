package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data holder for a question. Fields are filled by reflection, so setters are not invoked
 * while parsing.
 */
public class SucceedQuestion {

    /**
     * accountId is an Integer while id and speechId are strings, following the JSON types. A value
     * of the wrong type in the JSON makes Gson throw JsonSyntaxException instead of leaving the
     * field null.
     */
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("answer")
    private Answer answer;
    @SerializedName("asker")
    private Account asker;
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private String id;
    /**
     * The three flags are Boolean, so absent keys give null rather than false; check them before
     * using them in a condition.
     */
    @SerializedName("is_food")
    private Boolean isFood;
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("speech_id")
    private String speechId;
    /**
     * Null, not zero, when the key is missing.
     */
    @SerializedName("support_count")
    private Integer supportCount;

    /**
     * 
     * @return
     *     The accountId
     */
    public Integer getAccountId() {
        return accountId;
    }

    /**
     * 
     * @param accountId
     *     The account_id
     */
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * 
     * @return
     *     The answer
     */
    public Answer getAnswer() {
        return answer;
    }

    /**
     * 
     * @param answer
     *     The answer
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * 
     * @return
     *     The asker
     */
    public Account getAsker() {
        return asker;
    }

    /**
     * 
     * @param asker
     *     The asker
     */
    public void setAsker(Account asker) {
        this.asker = asker;
    }

    /**
     * 
     * @return
     *     The content
     */
    public String getContent() {
        return content;
    }

    /**
     * 
     * @param content
     *     The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The isFood
     */
    public Boolean getIsFood() {
        return isFood;
    }

    /**
     * 
     * @param isFood
     *     The is_food
     */
    public void setIsFood(Boolean isFood) {
        this.isFood = isFood;
    }

    /**
     * 
     * @return
     *     The isFree
     */
    public Boolean getIsFree() {
        return isFree;
    }

    /**
     * 
     * @param isFree
     *     The is_free
     */
    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * 
     * @return
     *     The isSticky
     */
    public Boolean getIsSticky() {
        return isSticky;
    }

    /**
     * 
     * @param isSticky
     *     The is_sticky
     */
    public void setIsSticky(Boolean isSticky) {
        this.isSticky = isSticky;
    }

    /**
     * 
     * @return
     *     The speechId
     */
    public String getSpeechId() {
        return speechId;
    }

    /**
     * 
     * @param speechId
     *     The speech_id
     */
    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    /**
     * 
     * @return
     *     The supportCount
     */
    public Integer getSupportCount() {
        return supportCount;
    }

    /**
     * 
     * @param supportCount
     *     The support_count
     */
    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }

}
