package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * Event with an int id, a title, a subtitle and a player listener. Any of the object fields may be
 * null.
 */
public final class LessonEvent {

    private final int id;
    private final String title;
    private final String subtitle;
    private final AnswerPlayer.Listener lesson;

    public LessonEvent(int id, String title, String subtitle, AnswerPlayer.Listener lesson) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.lesson = lesson;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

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
    public String getReplyViewKey() {
        return title;
    }

    /** The same value under the name its subscribers read. */
    public String getVoiceId() {
        return subtitle;
    }

    /** The same value under the name its subscribers read. */
    public AnswerPlayer.Listener getListener() {
        return lesson;
    }
}
