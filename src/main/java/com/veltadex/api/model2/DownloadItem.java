/*
 * Gson-mapped entry of the auto-download list from VoiceService, pairing a CourseInfo and a
 * lecture summary with the media's player URL, duration and size.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class DownloadItem {
    @SerializedName("course")
    private CourseInfo course;
    /**
     * Duration and size are Integers here, while MediaFile keeps duration as a String, so the two
     * are not interchangeable.
     */
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("id")
    private String id;
    @SerializedName("lecture")
    private CourseArticleSummary lecture;
    @SerializedName("player_hls_url")
    private String playerHlsUrl;
    @SerializedName("player_url")
    private String playerUrl;
    @SerializedName("size")
    private Integer size;

    public CourseInfo getCourse() {
        return course;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public CourseArticleSummary getLecture() {
        return lecture;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public Integer getSize() {
        return size;
    }
}
