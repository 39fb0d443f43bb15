/*
 * Body for QuestionSupportApi.answer, built through setters: an audio key, text content and an
 * integer offer, each serialized under its SerializedName key.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AnswerRequest {

    @SerializedName("audio_key")
    private String audioKey;

    @SerializedName("content")
    private String content;

    @SerializedName("offer")
    private Integer offer;

    public void setAudioKey(String audioKey) {
        this.audioKey = audioKey;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOffer(Integer offer) {
        this.offer = offer;
    }
}
