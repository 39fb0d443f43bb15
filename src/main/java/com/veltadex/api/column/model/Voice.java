/*
 * Gson model of one voice item: an author, three URL strings, a numeric duration and size, a
 * target with its type, a title and a nested VoiceTrack. Gson fills each field only from the key
 * in its annotation, and a getter exposes it unchanged. There are no setters.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.VoiceTrack;
import com.veltadex.api.network.model.VoiceTarget;

public class Voice {

    @SerializedName("author")
    private Author author;

    /**
     * Boxed, so it is null when the key is absent. A fractional JSON number such as 12.5 fails to
     * parse here, unlike the String duration of the content package's Voice.
     */
    @SerializedName("duration")
    private Integer duration;

    @SerializedName("hls_url")
    private String hlsUrl;

    @SerializedName("id")
    private String id;

    @SerializedName("original_url")
    private String originalUrl;

    @SerializedName("size")
    private Integer size;

    @SerializedName("target")
    private VoiceTarget target;

    @SerializedName("target_type")
    private String targetType;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("voice")
    private VoiceTrack voice;


    public Author getAuthor() {
        return author;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public String getId() {
        return id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public Integer getSize() {
        return size;
    }

    public VoiceTarget getTarget() {
        return target;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public VoiceTrack getVoice() {
        return voice;
    }
}
