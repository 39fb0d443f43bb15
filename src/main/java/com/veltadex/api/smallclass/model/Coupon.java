/*
 * Result of redeeming a code, holding the column the coupon belongs to as a Column.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model.Column;

public class Coupon {

    @SerializedName("column")
    private Column column;

    public Column getColumn() {
        return column;
    }
}
