/*
 * Mutable bean carrying only a column id, which is null until set.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 专栏简要信息
 */
public class ColumnDetailLite {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
