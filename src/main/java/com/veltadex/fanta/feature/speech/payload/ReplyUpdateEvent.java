/*
 * Immutable event that pairs a non-null reply id with a non-null PostUpdate. SpeechPostHolder and
 * SpeechPostList copy that update's non-null sticky and selected flags onto the thread whose id
 * matches. getSpeechId returns the reply id itself, not a separate value.
 */
package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

import com.veltadex.api.model4.PostUpdate;

public final class ReplyUpdateEvent {

    @NonNull
    private final String replyId;
    @NonNull
    private final PostUpdate lesson;

    public ReplyUpdateEvent(@NonNull String replyId, @NonNull PostUpdate lesson) {
        this.replyId = replyId;
        this.lesson = lesson;
    }

    @NonNull
    public String getReplyId() {
        return replyId;
    }

    @NonNull
    public PostUpdate getLesson() {
        return lesson;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return replyId;
    }
}
