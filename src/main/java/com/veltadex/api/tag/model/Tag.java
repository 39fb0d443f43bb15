/*
 * Tag with a numeric id, name, order score and a String wtagId; only wtagId lacks a setter, so it
 * keeps its parsed value.
 */
package com.veltadex.api.tag.model;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Boxed, so sorting by it must handle null when the key is missing.
     */
    @SerializedName("order_score")
    private Integer orderScore;

    @SerializedName("wtag_id")
    private String wtagId;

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

    public Integer getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(Integer orderScore) {
        this.orderScore = orderScore;
    }

    public String getWtagId() {
        return wtagId;
    }
}
