/*
 * Holds a paged list of Category2 tags, inherited from DataList, plus a separate category list
 * read from the category_list JSON key.
 */
package com.veltadex.fanta.feature.category.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.Category2;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.Collections;
import java.util.List;

/**
 * 包含 [分类] 与 [标签] 列表的数据模型
 */
public final class CategoryListModel extends DataList<Category2> {

    @SerializedName("category_list")
    private List<Category> categoryList = Collections.emptyList();

    public void setCategoryList(List<Category> categoryList) {
        // Keeps the caller's list by reference; an input that ListUtils reports as empty is
        // replaced by the shared immutable empty list.
        if (!ListUtils.isEmpty(categoryList)) {
            this.categoryList = categoryList;
        } else {
            this.categoryList = Collections.emptyList();
        }
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    @Override
    public void clear() {
        super.clear();
        // Empties the current list object before dropping the reference, so after clear()
        // getCategoryList returns null until the setter runs again.
        if(categoryList != null){
            categoryList.clear();
            categoryList = null;
        }

    }
}
