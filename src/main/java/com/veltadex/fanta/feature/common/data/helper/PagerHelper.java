package com.veltadex.fanta.feature.common.data.helper;

import com.veltadex.fanta.feature.common.storage.PageCounter;

/**
 * 分页计数，见 {@link PageCounter}
 */
public class PagerHelper<T> extends PageCounter<T> {
}
