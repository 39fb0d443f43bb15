/*
 * Holds one page of items together with the total count across all pages, as PagedResponseMapper
 * fills it in. Both fields are final and are set only by the constructor.
 */
package com.veltadex.fanta.feature.common.format;

import java.util.List;

/**
 * 一页数据和总条数（来自响应头 Total-Count）
 */
public class PagedResult<T> {

    private final List<T> items;
    private final int totalCount;

    public PagedResult(List<T> items, int totalCount) {
        this.items = items;
        this.totalCount = totalCount;
    }

    public List<T> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
