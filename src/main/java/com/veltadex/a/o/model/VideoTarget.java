/*
 * Object a video points to, decoded by Gson with author, column id, publication date, id, player
 * image and title. Only the date, id and title have getters.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class VideoTarget {
    @SerializedName("account")
    private Account account;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("id")
    private String id;
    @SerializedName("player_image")
    private String playerImage;
    @SerializedName("title")
    private String title;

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
