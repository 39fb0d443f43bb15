/*
 * Nested settings object filled by Gson; only some fields have getters, and the wrapper types mean
 * a missing key reads back as null.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class CourseSettings {

    @SerializedName("is_support_voice_reply")
    private Boolean isSupportVoiceReply;

    @SerializedName("is_support_anonymous")
    private Boolean isSupportAnonymous;

    /**
     * benefitMembersCount, dateBenefitStart and benefitPrice are filled from JSON but have no
     * getter in this class.
     */
    @SerializedName("benefit_members_count")
    private Integer benefitMembersCount;

    @SerializedName("date_benefit_start")
    private String dateBenefitStart;

    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("benefit_price")
    private Integer benefitPrice;

    /**
     * getDateBenefitEnd and getBenefitEndDate both return dateBenefitEnd, so they always agree.
     */
    public String getDateBenefitEnd() {
        return dateBenefitEnd;
    }

    public Boolean getIsSupportAnonymous() {
        return isSupportAnonymous;
    }

    public Boolean getIsSupportVoiceReply() {
        return isSupportVoiceReply;
    }

    @SerializedName("is_special_offer")
    private Boolean isSpecialOffer;

    public Boolean getIsSpecialOffer() {
        return isSpecialOffer;
    }

    public String getBenefitEndDate() {
        return dateBenefitEnd;
    }
}
