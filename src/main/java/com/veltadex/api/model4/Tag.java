/*
 * Gson model for a tag with an id, a name and an order score. Its setters let code build tags
 * directly as well as parse them.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("order_score")
    private Integer orderScore;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOrderScore(Integer orderScore) {
        this.orderScore = orderScore;
    }
}
