/*
 * Lighter response model for a course article, exposing only id, title and publication date; the
 * course id, account and player image keys are mapped but have no accessors.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseArticleSummary {

    @SerializedName("id")
    private String id;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("title")
    private String title;

    @SerializedName("account")
    private Account account;

    @SerializedName("player_image")
    private String playerImage;

    public String getDatePublished() {
        return datePublished;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

}
