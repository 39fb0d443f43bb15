/*
 * Holder for one category filter option; the category stays null until setCategory is called.
 */
package com.veltadex.fanta.model;

import com.veltadex.fanta.common.model.custom.Category;

/**
 * 分类筛选项
 */
public class CategoryItem {
    private Category category;

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
