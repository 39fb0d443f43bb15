/*
 * Mutable tag with a nullable Integer id, a name and a selected flag. Unlike the id, selected is a
 * primitive that reads false until set and can be toggled in place.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 推荐标签
 */
public class RecommendedTag {

    private Integer id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
