/*
 * Carries is_hidden and order_score for Gson. Under default Gson settings any field left null is
 * omitted when the object is serialized.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PanelUpdateQuestion {

    /**
     * Null here is distinct from false.
     */
    @SerializedName("is_hidden")
    private Boolean isHidden;

    @SerializedName("order_score")
    private Integer orderScore;

    public Boolean getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public Integer getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(Integer orderScore) {
        this.orderScore = orderScore;
    }

}
