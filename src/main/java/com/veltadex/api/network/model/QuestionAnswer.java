/*
 * Holds one answer, linked by question_id and column_id, as Gson parses it; only its content and
 * id are read back.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("content")
    private String content;

    @SerializedName("column_id")
    private String columnId;

    /**
     * Null when is_sticky is missing, not false.
     */
    @SerializedName("is_sticky")
    private Boolean isSticky;

    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
