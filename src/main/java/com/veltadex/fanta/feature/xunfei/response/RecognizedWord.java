/*
 * Gson model of one recognized unit, with its text under w and a score under sc. Only the text is
 * read.
 */
package com.veltadex.fanta.feature.xunfei.response;

import com.google.gson.annotations.SerializedName;

/**
 * 识别的汉字
 */
public final class RecognizedWord {

    /**
     * 汉字
     */
    @SerializedName(value = "w")
    private String text;

    /**
     * 分数
     */
    @SerializedName(value = "sc")
    private int score;

    public String getText() {
        return this.text;
    }
}
