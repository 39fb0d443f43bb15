/*
 * Event carrying a position and the article detail chosen there; getOwnerHash returns the
 * position, the same value as getPosition.
 */
package com.veltadex.fanta.feature.coursera.model.event;

import com.veltadex.api.model2.CourseArticleDetail;

/**
 * 选择事件
 */
public final class ItemSelectEvent {

    private final int position;

    private CourseArticleDetail item;

    /**
     * The item is stored without a null check, so getItem may return null.
     */
    public ItemSelectEvent(final int position, final CourseArticleDetail item) {

        this.position = position;
        this.item = item;
    }

    public CourseArticleDetail getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public int getOwnerHash() {
        return position;
    }
}
