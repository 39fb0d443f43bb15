/*
 * Holds one mutable int position; clear resets it to 0, which is also its initial value.
 */
package com.veltadex.fanta.feature.me.model.settings;

/**
 * 索引保留model
 */
public final class IndexModel {

    // 索引
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void clear() {
        index = 0;
    }
}
