/*
 * Gson model of one forwarded item in a column, returned in lists by ForwardService. Besides its
 * id, author and "type" string, it has four optional payloads: answer, article, post and question.
 * Any payload whose key is absent from the JSON stays null, so callers must null-check each getter
 * before using it.
 */
package com.veltadex.api.forward.model;

import com.google.gson.annotations.SerializedName;

public class ColumnForward {

    @SerializedName("answer")
    private ForwardAnswer answer;

    @SerializedName("article")
    private ForwardArticle article;

    @SerializedName("author")
    private ForwardAuthor author;

    @SerializedName("id")
    private String id;

    @SerializedName("post")
    private ForwardPost post;

    @SerializedName("question")
    private ForwardQuestion question;

    @SerializedName("type")
    private String type;


    public ForwardAnswer getAnswer() {
        return answer;
    }

    public ForwardArticle getArticle() {
        return article;
    }

    public ForwardAuthor getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    public ForwardPost getPost() {
        return post;
    }

    public ForwardQuestion getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }
}
