/*
 * Links an account to a target through target id and type, with a code, timestamps and nested
 * course and column objects. Getters expose only the column and the course, and either is null
 * when its key is missing.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnRecord {

    @SerializedName("course")
    private Course2 course;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("code")
    private String code;
    @SerializedName("column")
    private ColumnInfo column;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public ColumnInfo getColumn() {
        return column;
    }

    public Course2 getCourse() {
        return course;
    }
}
