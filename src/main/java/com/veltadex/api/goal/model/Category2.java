/*
 * Gson target for a goal category with a numeric id and a name. The id must be turned into a
 * string for the goal list's category filter, for example 7 into "7".
 */
package com.veltadex.api.goal.model;

import com.google.gson.annotations.SerializedName;

public class Category2 {

    @SerializedName("id")
    private Integer categoryId;

    @SerializedName("name")
    private String name;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
