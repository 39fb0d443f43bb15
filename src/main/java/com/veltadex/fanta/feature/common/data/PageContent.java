/*
 * Holds one page's items together with a total count in final fields; the list is stored as given.
 */
package com.veltadex.fanta.feature.common.data;

import java.util.List;

/**
 * 一页数据和总条数
 */
public class PageContent<T> {

    private final List<T> list;

    private final int count;

    public PageContent(List<T> list, int count) {
        this.list = list;
        this.count = count;
    }

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
