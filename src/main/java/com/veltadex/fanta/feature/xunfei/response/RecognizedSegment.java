/*
 * Gson model of one recognized segment, holding its start index and its RecognizedWord entries
 * under cw.
 */
package com.veltadex.fanta.feature.xunfei.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 识别的词
 */
public final class RecognizedSegment {

    /**
     * 汉字的起始下标
     */
    @SerializedName(value = "bg")
    private int begin;

    /**
     * 识别的汉字
     */
    @SerializedName(value = "cw")
    private List<RecognizedWord> characters;

    /**
     * Returns null if cw was absent from the parsed JSON.
     */
    public List<RecognizedWord> getCharacters() {
        return this.characters;
    }
}
