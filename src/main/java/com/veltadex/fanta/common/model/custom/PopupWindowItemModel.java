/*
 * Immutable filter-popup entry holding a key, a display title and a selected flag, all fixed at
 * construction. Changing the selection means creating a new instance.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 筛选弹窗中的一项
 */
public class PopupWindowItemModel {

    private final String key;
    private final String title;
    private final boolean selected;

    public PopupWindowItemModel(String key, String title, boolean selected) {
        this.key = key;
        this.title = title;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
