/*
 * Respondent profile read by Gson, with counts, price, flags, nested ExpertSettings, Tenant and
 * Zone objects, and a list of Tag. Most fields can only be read through getters, but
 * followersCount and isFollowed have setters, so they can change after parsing and the instance
 * then no longer matches the response. All numbers and flags are boxed and stay null when their
 * key is missing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespondentDetail {

    @SerializedName("id")
    private Integer id;
    /**
     * A boxed Integer from "price". It is null when the key is absent, so unboxing, as in int p =
     * d.getPrice(), throws NullPointerException.
     */
    @SerializedName("price")
    private Integer price;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("introduction")
    private String introduction;
    @SerializedName("title")
    private String title;
    @SerializedName("tags")
    private List<Tag> tags;
    @SerializedName("questions_count")
    private Integer questionsCount;
    @SerializedName("answers_count")
    private Integer answersCount;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    @SerializedName("followers_count")
    private Integer followersCount;
    @SerializedName("gravity")
    private Integer gravity;
    @SerializedName("recourse_replies_count")
    private Integer recourseRepliesCount;
    @SerializedName("income")
    private Integer income;
    @SerializedName("is_followed")
    private Boolean isFollowed;
    @SerializedName("is_receive_inquiry")
    private Boolean isReceiveInquiry;
    @SerializedName("is_receive_image_question")
    private Boolean isReceiveImageQuestion;
    @SerializedName("is_answer_free_in_30mins")
    private Boolean isAnswerFreeIn30mins;
    @SerializedName("is_black")
    private Boolean isBlack;
    @SerializedName("settings")
    private ExpertSettings settings;
    @SerializedName("tenant")
    private Tenant tenant;
    /**
     * Flags and a string from separate keys: "has_answer_probability", "answer_probability" and
     * "has_txt_answer_probability". None of them has a getter.
     */
    @SerializedName("has_answer_probability")
    private Boolean hasAnswerProbability;
    @SerializedName("answer_probability")
    private String answerProbability;
    @SerializedName("has_txt_answer_probability")
    private Boolean hasTxtAnswerProbability;

    public String getAvatar() {
        return avatar;
    }

    public Integer getFollowersCount() {
        return followersCount;
    }

    /**
     * Overwrites the parsed count with the value as given; null and negative values are stored as
     * they are.
     */
    public void setFollowersCount(Integer followersCount) {
        this.followersCount = followersCount;
    }

    public Integer getGravity() {
        return gravity;
    }

    public Integer getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public Boolean getIsAnswerFreeIn30mins() {
        return isAnswerFreeIn30mins;
    }

    public Boolean getIsFollowed() {
        return isFollowed;
    }

    /**
     * Overwrites the parsed follow flag; null is accepted, and getIsFollowed then returns null.
     */
    public void setIsFollowed(Boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public Boolean getIsReceiveImageQuestion() {
        return isReceiveImageQuestion;
    }

    public Boolean getIsReceiveInquiry() {
        return isReceiveInquiry;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getPrice() {
        return price;
    }

    public ExpertSettings getSettings() {
        return settings;
    }

    /**
     * Returns the list Gson built, not a copy, so edits through it change this object.
     */
    public List<Tag> getTags() {
        return tags;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Declared after the getters; Gson still maps it by the "zone" key.
     */
    @SerializedName("zone")
    private Zone zone;

    public Zone getZone() {
        return zone;
    }
}
