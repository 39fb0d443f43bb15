/*
 * Gson model of a column as nested in a goal detail: its name and images, role flags, reward and
 * scholarship data, and settings. Only id, cover and title have setters; every other field is
 * fixed by the parsed JSON.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Column {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("cover")
    private String cover;

    @SerializedName("author_name")
    private String authorName;

    @SerializedName("background")
    private String background;

    @SerializedName("flag")
    private Flag flag;

    @SerializedName("image")
    private String image;

    /**
     * Primitive booleans read false when their key is absent. isFinished is a Boolean and stays
     * null instead, so callers can tell a missing value from false.
     */
    @SerializedName("is_admin")
    private boolean isAdmin;

    @SerializedName("is_assistant")
    private boolean isAssistant;

    @SerializedName("is_finished")
    private Boolean isFinished;

    @SerializedName("is_paid")
    private boolean isPaid;

    @SerializedName("is_respondent")
    private boolean isRespondent;

    @SerializedName("respondent")
    private Respondent respondent;

    /**
     * reward is an int and defaults to 0 if missing. A fractional or non-numeric JSON value makes
     * Gson fail the whole parse.
     */
    @SerializedName("reward")
    private int reward;

    /**
     * Nested objects are null when their key is missing, so check them before calling chains such
     * as getSettings().getIsPostOpen().
     */
    @SerializedName("scholarship")
    private Scholarship scholarship;

    @SerializedName("settings")
    private ColumnSettings settings;

    @SerializedName("subject")
    private String subject;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBackground() {
        return background;
    }

    public Flag getFlag() {
        return flag;
    }

    public String getImage() {
        return image;
    }

    public boolean getIsAdmin() {
        return isAdmin;
    }

    public boolean getIsAssistant() {
        return isAssistant;
    }

    /**
     * Returns null, not false, when is_finished was not in the JSON.
     */
    public Boolean getIsFinished() {
        return isFinished;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public boolean getIsRespondent() {
        return isRespondent;
    }

    public Respondent getRespondent() {
        return respondent;
    }

    public int getReward() {
        return reward;
    }

    public Scholarship getScholarship() {
        return scholarship;
    }

    public ColumnSettings getSettings() {
        return settings;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

}
