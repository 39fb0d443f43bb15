/*
 * Gson model of a reply whose only accessor is getId; the account, flags, dates and counts are
 * filled from JSON but cannot be read through this class.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 回复
 */

public class Reply {
    @SerializedName("account")
    private Account account;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    /**
     * date_created and format_date_created are separate raw strings, and this class derives
     * neither from the other.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    /**
     * The Boolean flags below are boxed, so each one is null when its key is absent.
     */
    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("is_selected")
    private Boolean isSelected;

    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("speech_respondent_id")
    private Integer speechRespondentId;

    @SerializedName("support_count")
    private Integer supportCount;
}
