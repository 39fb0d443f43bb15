/*
 * Gson model of the speech detail returned by SpeechApi.fetchSpeech, holding an id, title, icon
 * and a nested Respondent.
 */
package com.veltadex.fanta.feature.speechdownload.api.model;

import com.google.gson.annotations.SerializedName;

public class SpeechDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("respondent")
    private Respondent respondent;

    public String getTitle() {
        return title;
    }

    /**
     * 演讲对应的icon
     *
     * @return icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * Returns null when the JSON had no respondent object, otherwise its nickname, which can
     * itself be null.
     */
    public String getRespondentName() {
        return respondent == null ? null : respondent.getNickname();
    }
}
