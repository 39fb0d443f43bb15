package com.veltadex.fanta.feature.topic.paging;

/**
 * The same offset paging as {@link com.veltadex.fanta.feature.topic.helper.PagingHelper}, under
 * the name its callers import.
 */
public class PagingBuffer<T> extends com.veltadex.fanta.feature.topic.helper.PagingHelper<T> {
}
