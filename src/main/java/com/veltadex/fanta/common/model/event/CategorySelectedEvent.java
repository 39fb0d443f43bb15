/*
 * Event reporting a category id and whether that category is now selected. Both values are fixed
 * in the constructor and only read through getters.
 */
package com.veltadex.fanta.common.model.event;

/**
 * 分类选中状态变化
 */
public class CategorySelectedEvent {

    private int id;
    private boolean selected;

    public CategorySelectedEvent(int id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }
}
