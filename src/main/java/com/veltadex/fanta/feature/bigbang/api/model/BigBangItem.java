package com.veltadex.fanta.feature.bigbang.api.model;

import java.util.List;

/**
 * One segmented sentence: its words in order.
 */
public class BigBangItem {

    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
