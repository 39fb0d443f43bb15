/*
 * Gson model of a titled group of XunfeiResult items under title and xunfei_result_list.
 * getResults returns the same list passed to the constructor, not a copy.
 */
package com.veltadex.fanta.feature.xunfei.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Xunfei 结果组
 */
public final class XunfeiResultGroup {

    @SerializedName(value = "title")
    private final String title;

    @SerializedName(value = "xunfei_result_list")
    private final List<XunfeiResult> results;

    public XunfeiResultGroup(String title, List<XunfeiResult> results) {
        this.title = title;
        this.results = results;
    }

    public String getTitle() {
        return this.title;
    }

    public List<XunfeiResult> getResults() {
        return this.results;
    }
}
