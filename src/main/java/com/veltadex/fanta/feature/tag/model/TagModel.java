package com.veltadex.fanta.feature.tag.model;

import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.api.course.model.Category2;

/**
 * A paged list of Category2 items with a display name.
 */
public class TagModel extends DataList<Category2> {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
