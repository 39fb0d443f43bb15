/*
 * Gson maps the target of a Voice into this class: an id, a title, a player image and a cover. The
 * id and title can be replaced through setters.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class VoiceTarget {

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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Declared after the methods; Gson binds it through the annotation, so the order makes no
     * difference.
     */
    @SerializedName("cover")
    private String cover;

    public String getCover() {
        return cover;
    }
}
