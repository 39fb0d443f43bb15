/*
 * Gson model of one recognized sentence. Short JSON keys map to its number, a last-part flag,
 * begin and end positions, and its RecognizedSegment words. Only the word list has a getter.
 */
package com.veltadex.fanta.feature.xunfei.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 识别结果
 */
public final class RecognitionResult {

    /**
     * 句子序号
     */
    @SerializedName(value = "sn")
    private int sentenceNumber;

    /**
     * true：句尾；false：中间
     */
    @SerializedName(value = "ls")
    private boolean isLast;

    /**
     * 句子的起始位置
     */
    @SerializedName(value = "bg")
    private int begin;

    /**
     * 句子的终止位置
     */
    @SerializedName(value = "ed")
    private int end;

    /**
     * 识别的词
     */
    @SerializedName(value = "ws")
    private List<RecognizedSegment> words;

    /**
     * Returns null when the JSON had no ws key, because Gson leaves the field unset.
     */
    public List<RecognizedSegment> getWords() {
        return this.words;
    }
}
