/*
 * Gson target for each element that SpeechService.listKnowledgeTagSpeeches returns.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagSpeechItem {

    @SerializedName("album")
    private Album album;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("speech")
    private Speech speech;
    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings, numbers or booleans
     * rather than a model class.
     */
    @SerializedName("tags")
    private List<Object> tags;
    @SerializedName("target_type")
    private String targetType;

    public TagSpeechItem() {
    }

    public Album getAlbum() {
        return album;
    }

    public Speech getSpeech() {
        return speech;
    }

    public String getTargetType() {
        return targetType;
    }

}
