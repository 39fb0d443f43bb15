/*
 * Mutable child entry of Category with a nullable Integer id and a name, each with a getter and
 * setter.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 子分类
 */
public class SubCategory {

    private Integer id;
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
