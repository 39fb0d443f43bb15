/*
 * Gson model for one playlist entry of an album, carrying a title, a subtitle, a user, a
 * respondent and two lists of Answer.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Playlist {

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    /**
     * The questions and answers keys both map to lists of Answer, so both are parsed with the same
     * model.
     */
    @SerializedName("questions")
    private List<Answer> questions;

    @SerializedName("respondent")
    private User respondent;

    @SerializedName("title")
    private String title;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public List<Answer> getQuestions() {
        return questions;
    }

    public User getRespondent() {
        return respondent;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("subtitle")
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    @SerializedName("answers")
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }
}
