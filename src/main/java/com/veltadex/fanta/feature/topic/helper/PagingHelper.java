package com.veltadex.fanta.feature.topic.helper;

import java.util.List;

/**
 * Offset paging for list screens: a refresh asks from offset 0, a load-more from the number of
 * items received so far. Each page received is reported through update (or one of its aliases)
 * with the same refresh flag the request used.
 */
public class PagingHelper<T> {

    public static final int DEFAULT_PAGE_SIZE = 20;

    private final int pageSize;
    private int offset;

    public PagingHelper() {
        this(DEFAULT_PAGE_SIZE);
    }

    public PagingHelper(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The offset of the next request: 0 for a refresh, else the count of items already received.
     */
    public int getOffset(boolean refresh) {
        return refresh ? 0 : offset;
    }

    public int getPage(boolean refresh) {
        return getOffset(refresh);
    }

    public int nextPage(boolean refresh) {
        return getOffset(refresh);
    }

    public int offsetFor(boolean refresh) {
        return getOffset(refresh);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getLimit() {
        return pageSize;
    }

    public int pageSize() {
        return pageSize;
    }

    /**
     * Records a received page: a refresh restarts the count, a load-more adds to it. A null page
     * counts as empty.
     */
    public void update(boolean refresh, List<? extends T> items) {
        int size = items == null ? 0 : items.size();
        offset = refresh ? size : offset + size;
    }

    public void onLoaded(boolean refresh, List<? extends T> items) {
        update(refresh, items);
    }

    public void onPageLoaded(boolean refresh, List<? extends T> items) {
        update(refresh, items);
    }

    public void add(boolean refresh, List<? extends T> items) {
        update(refresh, items);
    }
}
