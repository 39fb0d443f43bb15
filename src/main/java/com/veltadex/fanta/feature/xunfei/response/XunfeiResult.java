/*
 * Pairs a result string with an audio path, which Gson maps to result and audio_path. The path is
 * final, and XunfeiResultStore uses it as the key when matching entries.
 */
package com.veltadex.fanta.feature.xunfei.response;

import com.google.gson.annotations.SerializedName;

public final class XunfeiResult {

    @SerializedName(value = "result")
    private String result;

    @SerializedName(value = "audio_path")
    private final String audioPath;

    public XunfeiResult(String result, String path) {
        this.result = result;
        this.audioPath = path;
    }

    /**
     * Only the result can change after construction, which lets the store update a matched entry
     * in place.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return this.result;
    }

    public String getAudioPath() {
        return this.audioPath;
    }
}
