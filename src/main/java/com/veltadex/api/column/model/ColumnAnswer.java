/*
 * Gson model of one answer to a column question. It links the answer by question_id and column_id
 * and carries its author, content, status and support state, through getters only.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnAnswer {

    @SerializedName("author")
    private Author author;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    /**
     * isSupported and supportCount are primitives, so a missing key reads false and 0, the same as
     * an explicit false and zero.
     */
    @SerializedName("is_supported")
    private boolean isSupported;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("status")
    private String status;

    @SerializedName("support_count")
    private int supportCount;


    public Author getAuthor() {
        return author;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getStatus() {
        return status;
    }

    public int getSupportCount() {
        return supportCount;
    }
}
