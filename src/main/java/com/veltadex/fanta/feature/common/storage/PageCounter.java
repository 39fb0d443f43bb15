package com.veltadex.fanta.feature.common.storage;

import java.util.List;

/**
 * 分页计数：页码从 1 开始，每页 pageSize 条。
 * 请求时用 nextPage(refresh) 取页码，结果返回后用 updatePage(refresh, list) 记录已加载的页
 */
public class PageCounter<T> {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final int pageSize;
    /**
     * 已加载的最后一页，0 表示还没有加载
     */
    private int page;

    public PageCounter() {
        this(DEFAULT_PAGE_SIZE);
    }

    public PageCounter(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 刷新时为 1，否则为已加载的最后一页的下一页
     */
    public Integer nextPage(boolean refresh) {
        // With page 2 loaded, load-more asks for 3 and refresh asks for 1. page is not changed
        // here, so repeated calls made before a result arrives return the same number.
        return refresh ? 1 : page + 1;
    }

    /**
     * 同 nextPage，请求前调用
     */
    public Integer updatePage(boolean refresh) {
        return nextPage(refresh);
    }

    public Integer getPage(boolean refresh) {
        return nextPage(refresh);
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getLimit() {
        return pageSize;
    }

    public Integer getOffset(boolean refresh) {
        // Offset of the page about to be requested: after page 2 with size 20, load-more gives (3
        // - 1) * 20 = 40, and refresh gives 0.
        return (nextPage(refresh) - 1) * pageSize;
    }

    /**
     * 刷新后回到第 1 页；加载更多时只有返回了数据才前进一页
     */
    public void updatePage(boolean refresh, List<?> result) {
        if (refresh) {
            // A null or empty refresh result sets page back to 0, so the next load-more asks for
            // page 1 again.
            page = result == null || result.isEmpty() ? 0 : 1;
        } else if (result != null && !result.isEmpty()) {
            // An empty load-more result leaves page unchanged, so a retry asks for the same page.
            page++;
        }
    }

    public void update(boolean refresh, List<?> result) {
        updatePage(refresh, result);
    }

    public void onPageLoaded(boolean refresh, List<?> result) {
        updatePage(refresh, result);
    }

    /**
     * 返回的条数不足一页时，没有更多数据
     */
    public boolean hasMore(List<?> result) {
        // A full page counts as having more: with size 20, 20 items give true, 19 give false and
        // null gives false. A last page that is exactly full therefore leads to one more request
        // that returns empty.
        return result != null && result.size() >= pageSize;
    }
}
