/*
 * Wraps a list of RecommendedTag under values; the list reference is stored and returned as it is.
 */
package com.veltadex.fanta.common.model.custom;

import java.util.List;

/**
 * 推荐标签列表
 */
public class RecommendedTagModel {

    private List<RecommendedTag> values;

    public List<RecommendedTag> getValues() {
        return values;
    }

    public void setValues(List<RecommendedTag> values) {
        this.values = values;
    }
}
