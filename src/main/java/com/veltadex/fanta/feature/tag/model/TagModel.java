/*
 * Holds a named paging list of Category2 items, and exposes the inherited item list under a
 * categories name.
 */
package com.veltadex.fanta.feature.tag.model;

import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.api.course.model.Category2;

import java.util.List;

public class TagModel extends DataList<Category2> {

    private String name;

    public List<Category2> getCategories() {
        return getItems();
    }

    public void setCategories(List<Category2> categories) {
        setItems(categories);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
