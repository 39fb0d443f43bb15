/*
 * Gson target for the settings object of CourseDetail, holding prompt strings, benefit figures and
 * support flags; it declares no getters, and any key missing from the JSON leaves its field null.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class CourseSettings {
    @SerializedName("article_prompt")
    private String articlePrompt;
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("benefit_members_count")
    private Integer benefitMembersCount;
    @SerializedName("benefit_price")
    private Integer benefitPrice;
    @SerializedName("certificate_name")
    private String certificateName;
    @SerializedName("community_prompt")
    private String communityPrompt;
    /**
     * Both benefit dates are kept as raw strings, and no order between start and end is checked
     * here.
     */
    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;
    @SerializedName("date_benefit_start")
    private String dateBenefitStart;
    /**
     * Boolean flags stay null when absent, so a null should not be taken as false without a check.
     */
    @SerializedName("is_open_post")
    private Boolean isOpenPost;
    @SerializedName("is_support_anonymous")
    private Boolean isSupportAnonymous;
    @SerializedName("is_support_goal")
    private Boolean isSupportGoal;
    @SerializedName("is_support_voice_reply")
    private Boolean isSupportVoiceReply;
    @SerializedName("period_prompt")
    private String periodPrompt;
    @SerializedName("post_id")
    private String postId;
    @SerializedName("post_prompt")
    private String postPrompt;
    @SerializedName("question_prompt")
    private String questionPrompt;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;
}
