/*
 * Models a thread read by Gson from JSON; only the column id is exposed. Inside this package, the
 * simple name Thread means this class, not java.lang.Thread, so threading code here must use the
 * full name.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Thread {
    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("format_date_created")
    private String formatDateCreated;

    @SerializedName("content")
    private String content;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("is_sticky")
    private Boolean sticky;

    @SerializedName("account")
    private Account account;

    public String getColumnId() {
        return columnId;
    }
}
