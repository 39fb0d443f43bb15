/*
 * Holds the object found under the settings key of ColumnDetail as Gson parses it, mapping each
 * snake_case key to a String field. A key that is absent in the JSON leaves its field null.
 */
package com.veltadex.mentor.fantasub.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSettings {
    @SerializedName("article_prompt")
    private String articlePrompt;
    @SerializedName("assistant_prompt")
    private String assistantPrompt;
    @SerializedName("community_prompt")
    private String communityPrompt;
    /**
     * post_id is read as a String like the prompts around it, so no numeric conversion happens
     * here.
     */
    @SerializedName("post_id")
    private String postId;
    @SerializedName("post_prompt")
    private String postPrompt;
    @SerializedName("question_prompt")
    private String questionPrompt;
    @SerializedName("subscription_prompt")
    private String subscriptionPrompt;

    /**
     * Each getter returns the stored value unchanged, null included; none supplies a default text
     * when a prompt is missing.
     */
    public String getArticlePrompt() {
        return articlePrompt;
    }

    public void setArticlePrompt(String articlePrompt) {
        this.articlePrompt = articlePrompt;
    }

    public String getAssistantPrompt() {
        return assistantPrompt;
    }

    public void setAssistantPrompt(String assistantPrompt) {
        this.assistantPrompt = assistantPrompt;
    }

    public String getCommunityPrompt() {
        return communityPrompt;
    }

    public void setCommunityPrompt(String communityPrompt) {
        this.communityPrompt = communityPrompt;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostPrompt() {
        return postPrompt;
    }

    public void setPostPrompt(String postPrompt) {
        this.postPrompt = postPrompt;
    }

    public String getQuestionPrompt() {
        return questionPrompt;
    }

    public void setQuestionPrompt(String questionPrompt) {
        this.questionPrompt = questionPrompt;
    }

    public String getSubscriptionPrompt() {
        return subscriptionPrompt;
    }

    public void setSubscriptionPrompt(String subscriptionPrompt) {
        this.subscriptionPrompt = subscriptionPrompt;
    }
}
