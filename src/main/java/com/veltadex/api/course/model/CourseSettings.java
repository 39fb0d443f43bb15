/*
 * Gson-filled settings nested in Course. It has no accessors, so its values are reached only
 * through Gson or reflection.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class CourseSettings {

    @SerializedName("benefit_members_count")
    private Integer benefitMembersCount;

    @SerializedName("benefit_price")
    private Integer benefitPrice;

    /**
     * The benefit start and end are kept as unparsed strings.
     */
    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("date_benefit_start")
    private String dateBenefitStart;

    @SerializedName("is_support_anonymous")     // 是否可匿名提问
    private Boolean isSupportAnonymous;

    @SerializedName("is_support_voice_reply")   // 是否支持语音回复
    private Boolean isSupportVoiceReply;


}
