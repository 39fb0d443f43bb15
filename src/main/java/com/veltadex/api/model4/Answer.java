/*
 * Read-only Gson model of an answer: every getter returns a field filled from JSON, and nothing
 * here sets them. Both answer and voice deserialize as VoiceDetail, so one response can carry two
 * separate voice objects.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 答案
 */

public class Answer {
    @SerializedName("answer")
    private VoiceDetail answer;

    public VoiceDetail getAnswer() {
        return answer;
    }

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    @SerializedName("html_introduction")
    private String htmlIntroduction;

    public String getHtmlIntroduction() {
        return htmlIntroduction;
    }

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    /**
     * is_supported and support_count are read from JSON but have no accessor in this class.
     */
    @SerializedName("is_supported")
    private Boolean isSupported;

    @SerializedName("support_count")
    private Integer supportCount;

    @SerializedName("speaker_id")
    private String speakerId;

    public String getSpeakerId() {
        return speakerId;
    }

    @SerializedName("voice")
    private VoiceDetail voice;

    public VoiceDetail getVoice() {
        return voice;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Boxed Integer, so size stays null when the key is absent rather than defaulting to zero.
     */
    @SerializedName("size")
    private Integer size;

    public Integer getSize() {
        return size;
    }
}
