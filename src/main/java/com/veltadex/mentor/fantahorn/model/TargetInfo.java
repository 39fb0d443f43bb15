/*
 * Plain data holder that Gson fills from a JSON object of snake_case id keys. Each @SerializedName
 * ties one field to one key, and getters and setters just read and write that field. A key missing
 * from the JSON leaves its field null.
 */
package com.veltadex.mentor.fantahorn.model;

import com.google.gson.annotations.SerializedName;

public class TargetInfo {
    /**
     * Gson matches by the annotated name, so renaming a Java field keeps the mapping, but changing
     * the string breaks it. Under Gson's default settings, null fields are left out when an
     * instance is serialized.
     */
    @SerializedName("answer_id")
    private String answerId;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("client")
    private String client;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("discussion_id")
    private String discussionId;

    @SerializedName("headline_id")
    private String headlineId;

    @SerializedName("post_id")
    private String postId;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("recourse_id")
    private String recourseId;

    @SerializedName("reply_id")
    private String replyId;

    @SerializedName("speech_id")
    private String speechId;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getRecourseId() {
        return recourseId;
    }

    public void setRecourseId(String recourseId) {
        this.recourseId = recourseId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }
}
