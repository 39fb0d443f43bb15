/*
 * Reply request payload carrying text, image references and a MediaRequest voice object, each
 * filled by a setter and mapped by Gson to its key.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoiceReplyBody {

    @SerializedName("parent_id")
    private String parentId;

    @SerializedName("content")
    private String content;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("voice")
    private MediaRequest voice;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Stores the given object, which Gson nests under the "voice" key when the body is serialized.
     */
    public void setVoice(MediaRequest voice) {
        this.voice = voice;
    }
}
