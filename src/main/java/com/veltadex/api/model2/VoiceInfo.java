/*
 * Gson-mapped voice entry extending the course model VoiceInfo with course id, id, title and
 * player image.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo extends com.veltadex.api.course.model.VoiceInfo {
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("id")
    private String id;
    @SerializedName("player_image")
    private String playerImage;
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerImage() {
        return playerImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Alias of getPlayerImage; both return the player_image value, so the cover is that image.
     */
    public String getCover() {
        return playerImage;
    }
}
