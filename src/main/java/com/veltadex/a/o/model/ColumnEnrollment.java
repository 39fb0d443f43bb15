/*
 * Read-only Gson model linking this package's Account to a Column, with text, progress, finish
 * state and share fields; all fields have getters only.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnEnrollment {

    @SerializedName("account")
    private Account account;

    @SerializedName("column")
    private Column column;

    /**
     * The JSON key column_goal is read into a ColumnBonus, which is ColumnShare with nothing
     * added; the getter keeps the key's name.
     */
    @SerializedName("column_goal")
    private ColumnBonus columnGoal;

    @SerializedName("content")
    private String content;

    /**
     * An Integer rather than a formatted string like the other models' date fields, and null when
     * absent.
     */
    @SerializedName("date_joined")
    private Integer dateJoined;

    @SerializedName("finish")
    private Boolean finish;

    @SerializedName("id")
    private String id;

    @SerializedName("introduction")
    private String introduction;

    /**
     * Primitive int, so a missing progress reads as 0, the same as no progress; finish, by
     * contrast, is a Boolean that can be null.
     */
    @SerializedName("progress")
    private int progress;

    @SerializedName("qrcode_url")
    private String qrcodeUrl;

    @SerializedName("share_type")
    private String shareType;

    public Account getAccount() {
        return account;
    }

    public Column getColumn() {
        return column;
    }

    public ColumnBonus getColumnGoal() {
        return columnGoal;
    }

    public String getContent() {
        return content;
    }

    public Integer getDateJoined() {
        return dateJoined;
    }

    public Boolean getFinish() {
        return finish;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getProgress() {
        return progress;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getShareType() {
        return shareType;
    }
}
