/*
 * Holds an outgoing reply made of text, an image list, an optional voice clip and a parent id, all
 * filled through setters. The annotated keys give the JSON names when Gson serialises it.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyDraft {
    @SerializedName("parent_id")
    private String parentId;

    /**
     * Has no setter, so it stays null unless set by other means; with Gson's default settings,
     * null fields are left out of the JSON.
     */
    @SerializedName("top_account_id")
    private Integer topAccountId;

    @SerializedName("content")
    private String content;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("voice")
    private VoiceInfo voice;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setVoice(VoiceInfo voice) {
        this.voice = voice;
    }
}
