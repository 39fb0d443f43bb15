/*
 * Gson model of a column update push payload that extends BaseAlertItem; it adds four string
 * fields read from snake_case JSON keys, naming an activity, a column, a target and the target's
 * type.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public class ColumnUpdateItem extends BaseAlertItem {

    @SerializedName("activity_id")
    private String activityID;

    @SerializedName("column_id")
    private String columnID;

    /**
     * Target id and target type stay raw strings; no conversion or check is applied to them.
     */
    @SerializedName("target_id")
    private String targetID;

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
