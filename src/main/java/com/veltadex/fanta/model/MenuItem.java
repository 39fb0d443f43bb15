/*
 * Holder for the title of one dropdown menu entry, null until set.
 */
package com.veltadex.fanta.model;

/**
 * 下拉菜单项
 */
public class MenuItem {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
