/*
 * Carries the same flat activity fields as Activity2 but none of its nested content objects. It
 * declares no getters or setters, so its fields are set and read only through reflection, for
 * example by Gson.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ActivityRecord {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("action")
    private String action;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("description")
    private String description;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
}
