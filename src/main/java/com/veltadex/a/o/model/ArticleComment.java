/*
 * Comment record decoded by Gson, carrying author, ids, content, timestamps and a sticky flag.
 * Only the column id and the comment's own id have getters; every other field is filled by Gson
 * through reflection and not exposed to callers.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ArticleComment {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("question_id")
    private String questionId;

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }
}
