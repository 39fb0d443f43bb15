/*
 * Gson target for an item linked to a tag, holding an album or speech along with ids, an ordering
 * score and target_type. Its setters let code replace the parsed album, speech or type after
 * deserialization.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class SpeechTagItem {
    @SerializedName("album")
    private Album album;
    @SerializedName("id")
    private Integer id;
    @SerializedName("order_score")
    private Integer orderScore;
    @SerializedName("speech")
    private Speech speech;
    @SerializedName("tag_id")
    private Integer tagId;
    @SerializedName("target_type")
    private String targetType;

    public SpeechTagItem() {
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Speech getSpeech() {
        return speech;
    }

    public void setSpeech(Speech speech) {
        this.speech = speech;
    }

    public String getTargetType() {
        return targetType;
    }

    /**
     * Changing the type does not clear album or speech, because each is set independently.
     */
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }


}
