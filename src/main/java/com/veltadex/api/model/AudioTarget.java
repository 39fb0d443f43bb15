/*
 * Describes what a piece of audio belongs to, read by Gson from JSON: id, column id, title, player
 * image, cover, publish date and author account. Only id and title have setters, so only those two
 * can be set on an instance built in code or changed after parsing.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class AudioTarget {
    @SerializedName("id")
    private String id;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("title")
    private String title;

    @SerializedName("player_image")
    private String playerImage;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("account")
    private Account account;

    public String getDatePublished() {
        return datePublished;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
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

    @SerializedName("cover")
    private String cover;

    public String getCover() {
        return cover;
    }
}
