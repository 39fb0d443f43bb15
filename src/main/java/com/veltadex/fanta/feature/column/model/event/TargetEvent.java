/*
 * Immutable event carrying one non-null target id, which Gson maps to the JSON key target_id.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class TargetEvent {

    @NonNull
    @SerializedName("target_id")
    private final String targetId;

    public TargetEvent(@NonNull String targetId) {
        this.targetId = targetId;
    }

    @NonNull
    public String getTargetId() {
        return targetId;
    }

}
