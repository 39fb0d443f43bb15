/*
 * Immutable event carrying one non-null answer id, which Gson writes and reads under the JSON key
 * answer_id.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class AnswerIdEvent {

    @SerializedName("answer_id")
    @NonNull
    private final String answerId;

    public AnswerIdEvent(@NonNull String answerId) {
        this.answerId = answerId;
    }

    @NonNull
    public String getAnswerId() {
        return answerId;
    }

}
