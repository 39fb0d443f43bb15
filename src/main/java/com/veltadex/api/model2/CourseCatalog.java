/*
 * Gson-mapped catalog section of a course from listCourseCatalogs, grouping its lectures as
 * CourseArticleDetail items; the list is null if the key is absent.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseCatalog {
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("id")
    private Integer id;
    @SerializedName("lectures")
    private List<CourseArticleDetail> lectures;
    @SerializedName("name")
    private String name;

    public List<CourseArticleDetail> getLectures() {
        return lectures;
    }

    public String getName() {
        return name;
    }
}
