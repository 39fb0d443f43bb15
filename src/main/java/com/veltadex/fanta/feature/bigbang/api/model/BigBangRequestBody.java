package com.veltadex.fanta.feature.bigbang.api.model;

import java.util.ArrayList;

/**
 * The sentences to segment into words.
 */
public class BigBangRequestBody {

    private ArrayList<String> items;

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
