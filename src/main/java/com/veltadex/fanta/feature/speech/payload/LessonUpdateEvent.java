package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * Event with an int id, a title, a subtitle and a player listener. Title and subtitle are marked
 * non-null, while the listener may be null. All fields are final.
 */
public final class LessonUpdateEvent {

    private final int id;
    @NonNull
    private final String title;
    @NonNull
    private final String subtitle;
    private final AnswerPlayer.Listener lesson;

    public LessonUpdateEvent(int id, @NonNull String title, @NonNull String subtitle, AnswerPlayer.Listener lesson) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.lesson = lesson;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getSubtitle() {
        return subtitle;
    }

    public AnswerPlayer.Listener getLesson() {
        return lesson;
    }

    /** The same value under the name its subscribers read. */
    public int getIdentityHash() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public String getVoiceId() {
        return title;
    }

    /** The same value under the name its subscribers read. */
    public String getVoiceUrl() {
        return subtitle;
    }
}
