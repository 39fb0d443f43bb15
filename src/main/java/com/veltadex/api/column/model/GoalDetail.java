/*
 * Gson model of a goal: its account, the column and exercise it links to, and the self-goal text,
 * share text and QR code url used to share it. Nested objects read null when their key is absent.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class GoalDetail {

    /**
     * Uses the column Account subclass, so its presenter, assistant and guest getters return
     * Boolean.
     */
    @SerializedName("account")
    private Account account;

    @SerializedName("column")
    private Column column;

    @SerializedName("exercise")
    private Exercise exercise;

    @SerializedName("id")
    private String id;

    @SerializedName("qr_code_url")
    private String qrCodeUrl;

    @SerializedName("self_goal")
    private String selfGoal;

    @SerializedName("share_description")
    private String shareDescription;


    public Account getAccount() {
        return account;
    }

    public Column getColumn() {
        return column;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public String getId() {
        return id;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getSelfGoal() {
        return selfGoal;
    }

    public String getShareDescription() {
        return shareDescription;
    }
}
