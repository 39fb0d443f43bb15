/*
 * Gson model of a course summary with five string keys plus class_id. Gson fills the fields by
 * reflection, so their order in the class does not matter.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseSummary {

    @SerializedName("column_name")
    private String columnName;

    @SerializedName("course_name")
    private String courseName;

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private String id;

    @SerializedName("subtitle")
    private String subtitle;

    public String getColumnName() {
        return columnName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Although it is declared after the getters, Gson still maps class_id here; a missing key
     * leaves getClassId returning null.
     */
    @SerializedName("class_id")
    private String classId;

    public String getClassId() {
        return classId;
    }
}
