/*
 * Models a coupon read from JSON, tied to a target by type and id. Of its fields, only the nested
 * column is exposed, through getColumn.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Coupon {
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("column")
    private Column column;
    @SerializedName("code")
    private String code;

    public Column getColumn() {
        return column;
    }
}
