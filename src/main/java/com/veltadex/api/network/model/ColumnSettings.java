/*
 * Holds a column's settings as Gson parses them: prompt texts, switches such as anonymous posting,
 * voice replies and open posts, and renewal and benefit values. Gson fills every private field by
 * reflection from the key in its annotation, so a missing key leaves that field null. The class
 * offers getters only, so these values can't be changed through its methods after parsing.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSettings {
    @SerializedName("renewal_discount")
    private Integer renewalDiscount;

    @SerializedName("is_support_anonymous")
    private Boolean isSupportAnonymous;

    @SerializedName("is_support_goal")
    private Boolean isSupportGoal;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("is_enable_renew")
    private Boolean isEnableRenew;

    @SerializedName("benefit_price")
    private Integer benefitPrice;

    @SerializedName("community_prompt")
    private String communityPrompt;

    @SerializedName("period_prompt")
    private String periodPrompt;

    @SerializedName("is_open_post")
    private Boolean isOpenPost;

    @SerializedName("question_prompt")
    private String questionPrompt;

    @SerializedName("article_prompt")
    private String articlePrompt;

    @SerializedName("date_benefit_end")
    private String dateBenefitEnd;

    @SerializedName("benefit_members_count")
    private Integer benefitMembersCount;

    @SerializedName("assistant_prompt")
    private String assistantPrompt;

    @SerializedName("is_support_voice_reply")
    private Boolean isSupportVoiceReply;

    @SerializedName("date_benefit_start")
    private String dateBenefitStart;

    @SerializedName("post_prompt")
    private String postPrompt;

    @SerializedName("certificate_name")
    private String certificateName;

    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    public String getArticlePrompt() {
        return articlePrompt;
    }

    public String getCommunityPrompt() {
        return communityPrompt;
    }

    /**
     * The Boolean flags here are boxed, so an absent key reads as null; code such as if
     * (settings.getIsEnableRenew()) unboxes the value and throws NullPointerException in that
     * case.
     */
    public Boolean getIsEnableRenew() {
        return isEnableRenew;
    }

    public Boolean getIsOpenPost() {
        return isOpenPost;
    }

    public Boolean getIsSupportAnonymous() {
        return isSupportAnonymous;
    }

    public Boolean getIsSupportVoiceReply() {
        return isSupportVoiceReply;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostPrompt() {
        return postPrompt;
    }

    public String getQuestionPrompt() {
        return questionPrompt;
    }

    /**
     * Read as-is from renewal_discount. A JSON number outside int range, or one with a fraction
     * such as 1.5, makes Gson's parse fail instead of being truncated.
     */
    public Integer getRenewalDiscount() {
        return renewalDiscount;
    }

    /**
     * Declared below the getters, yet Gson maps it from is_membership exactly like the fields
     * above, because a field's position in the class does not affect parsing.
     */
    @SerializedName("is_membership")
    private Boolean isMembership;

    public Boolean getIsMembership() {
        return isMembership;
    }
}
