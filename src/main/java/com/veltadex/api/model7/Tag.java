/*
 * Describes a tag decoded from JSON by Gson, with an id, a name and an order score, each null when
 * its key is missing.
 */
package com.veltadex.api.model7;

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

    public String getName() {
        return name;
    }

    public Integer getOrderScore() {
        return orderScore;
    }

}
