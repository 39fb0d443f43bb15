/*
 * Gson model of an id and name pair, used as the children of Tag, with plain getters and setters
 * for both.
 */
package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

public class Category2 {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
