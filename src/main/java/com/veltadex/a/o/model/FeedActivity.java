/*
 * Read-only Gson model of one feed entry: an Account, an action string, a formatted creation date,
 * and four payloads (answer, article, post, question). Nothing in the class ties action to a
 * payload, so any payload may be null and callers check the one they need.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class FeedActivity {

    @SerializedName("account")
    private Account account;

    @SerializedName("action")
    private String action;

    @SerializedName("answer")
    private Answer answer;

    @SerializedName("article")
    private Article2 article;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("post")
    private ForumPost post;

    @SerializedName("question")
    private Question question;

    public Account getAccount() {
        return account;
    }

    public String getAction() {
        return action;
    }

    public Answer getAnswer() {
        return answer;
    }

    public Article2 getArticle() {
        return article;
    }

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public ForumPost getPost() {
        return post;
    }

    public Question getQuestion() {
        return question;
    }
}
