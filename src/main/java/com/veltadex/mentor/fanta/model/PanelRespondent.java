/*
 * Holds per-respondent figures that Gson binds from JSON: counts, two income values, a star flag
 * and an order score, all with pass-through accessors. Two keys differ only by an underscore,
 * x_visitor_count and xvisitor_count, and they map to two separate fields.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PanelRespondent {

    @SerializedName("answers_count")
    private Integer answersCount;

    /**
     * id is an Integer here, unlike the String ids on the question models.
     */
    @SerializedName("id")
    private Integer id;

    /**
     * income and topup_income are separate Integers; nothing here sums or compares them.
     */
    @SerializedName("income")
    private Integer income;

    @SerializedName("is_star")
    private Boolean isStar;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("topup_income")
    private Integer topupIncome;

    /**
     * Key x_visitor_count. The field name xVisitorCount differs from xvisitorCount below only in
     * the case of one letter.
     */
    @SerializedName("x_visitor_count")
    private Integer xVisitorCount;

    @SerializedName("xanswers_count")
    private Integer xanswersCount;

    /**
     * Key xvisitor_count, with no underscore after the x. It holds a value separate from
     * xVisitorCount.
     */
    @SerializedName("xvisitor_count")
    private Integer xvisitorCount;

    public Integer getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(Integer answersCount) {
        this.answersCount = answersCount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Boolean getIsStar() {
        return isStar;
    }

    public void setIsStar(Boolean isStar) {
        this.isStar = isStar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(Integer orderScore) {
        this.orderScore = orderScore;
    }

    public Integer getTopupIncome() {
        return topupIncome;
    }

    public void setTopupIncome(Integer topupIncome) {
        this.topupIncome = topupIncome;
    }

    /**
     * getXVisitorCount and getXvisitorCount differ only by case and return different fields, so
     * choose by the JSON key you want.
     */
    public Integer getXVisitorCount() {
        return xVisitorCount;
    }

    public void setXVisitorCount(Integer xVisitorCount) {
        this.xVisitorCount = xVisitorCount;
    }

    public Integer getXanswersCount() {
        return xanswersCount;
    }

    public void setXanswersCount(Integer xanswersCount) {
        this.xanswersCount = xanswersCount;
    }

    public Integer getXvisitorCount() {
        return xvisitorCount;
    }

    public void setXvisitorCount(Integer xvisitorCount) {
        this.xvisitorCount = xvisitorCount;
    }

}
