/*
 * Mutable bean for a category with a nullable Integer id, a name, an icon string and a list of
 * SubCategory children. The list is stored and returned by reference.
 */
package com.veltadex.fanta.common.model.custom;

import java.util.List;

/**
 * 分类
 */
public class Category {

    /**
     * Integer rather than int, so an absent id stays null instead of becoming zero; callers that
     * unbox it must handle null.
     */
    private Integer id;
    private String name;
    private String icon;
    private List<SubCategory> subCategories;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
