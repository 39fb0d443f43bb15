/*
 * Adds column, activity and target ids plus a target type to whatever BaseAlertItem maps, read by
 * Gson from column_id, activity_id, target_id and target_type; accessors pass values through
 * unchecked and leave absent keys null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for column update
 */
public class ColumnUpdateItem extends BaseAlertItem {

    @SerializedName("column_id")
    private String columnID;

    @SerializedName("activity_id")
    private String activityID;

    @SerializedName("target_id")
    private String targetID;

    /**
     * Kept as a raw string; nothing here checks it against a fixed set of types or against
     * targetID.
     */
    @SerializedName("target_type")
    private String targetType;

    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getColumnID() {
        return columnID;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public String getTargetID() {
        return targetID;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
