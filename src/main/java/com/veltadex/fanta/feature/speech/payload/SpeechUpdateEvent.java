package com.veltadex.fanta.feature.speech.payload;

import android.support.annotation.NonNull;

import com.veltadex.api.model4.PostUpdate;

/**
 * Event with an int id, a title and a post update. Title and update are marked non-null, and all
 * fields are final.
 */
public final class SpeechUpdateEvent {

    private final int id;
    @NonNull
    private final String title;
    @NonNull
    private final PostUpdate lesson;

    public SpeechUpdateEvent(int id, @NonNull String title, @NonNull PostUpdate lesson) {
        this.id = id;
        this.title = title;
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
    public PostUpdate getLesson() {
        return lesson;
    }

    /** The same value under the name its subscribers read. */
    public int getIdentityHash() {
        return id;
    }

    /** The same value under the name its subscribers read. */
    public String getSpeechId() {
        return title;
    }

    /** The same value under the name its subscribers read. */
    public PostUpdate getUpdate() {
        return lesson;
    }
}
