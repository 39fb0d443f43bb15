/*
 * Gson model for one feed item, with JSON keys bound to fields by @SerializedName. Fields are
 * private and reached only through plain getters and setters. The no-argument constructor lets
 * Gson create instances. A key missing from the JSON leaves its field null. The date and order
 * score are kept as raw strings and never parsed here.
 */
package com.veltadex.mentor.fantafeedv2.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Feed {

    /**
     * All reference-typed fields, Booleans and Integers included, so absent JSON values stay null
     * instead of taking a primitive default.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("actor")
    private AccountWithFC actor;
    /**
     * 时间
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("headline")
    private HeadlineLite headline;
    /**
     * ID
     */
    @SerializedName("id")
    private String id;
    /**
     * Held as the raw JSON string; nothing in this class converts it to a number.
     */
    @SerializedName("order_score")
    private String orderScore;
    /**
     * A nested object that Gson fills by field name from the "question" JSON object.
     */
    @SerializedName("question")
    private QuestionWithFreeAndAnswer question;
    @SerializedName("short_title")
    private String shortTitle;
    /**
     * 目标 ID
     */
    @SerializedName("target_id")
    private String targetId;
    /**
     * 目标类型
     */
    @SerializedName("target_type")
    private String targetType;

    /**
     * Gson needs a no-argument constructor to build the object before setting fields.
     */
    public Feed() {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public AccountWithFC getActor() {
        return actor;
    }

    public void setActor(AccountWithFC actor) {
        this.actor = actor;
    }

    /**
     * 时间
     *
     * @return dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * 时间
     *
     * @param dateCreated 时间
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public HeadlineLite getHeadline() {
        return headline;
    }

    public void setHeadline(HeadlineLite headline) {
        this.headline = headline;
    }

    /**
     * ID
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * ID
     *
     * @param id ID
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }

    public QuestionWithFreeAndAnswer getQuestion() {
        return question;
    }

    public void setQuestion(QuestionWithFreeAndAnswer question) {
        this.question = question;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * 目标 ID
     *
     * @return targetId
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * 目标 ID
     *
     * @param targetId 目标 ID
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * 目标类型
     *
     * @return targetType
     */
    public String getTargetType() {
        return targetType;
    }

    /**
     * 目标类型
     *
     * @param targetType 目标类型
     */
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

}
