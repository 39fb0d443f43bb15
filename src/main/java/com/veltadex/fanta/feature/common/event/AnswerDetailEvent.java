/*
 * Event value object for one answer at a list position. It carries the question id, a channel, the
 * playback listener, tag, group and extra strings, and a separate tracking position. Both
 * constructors only assign fields and there are no setters, so the values are fixed once the event
 * is built.
 */
package com.veltadex.fanta.feature.common.event;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import java.util.List;

/**
 * 某位置的回答需要付费收听
 */
public class AnswerDetailEvent {

    private int position;
    private String questionId;
    private String channel;
    private AnswerPlayerListener audioSource;
    private String tag;
    private String groupId;
    private String extra;
    /**
     * Kept apart from position; the two come from separate arguments and need not match.
     */
    private int trackingPosition;

    public AnswerDetailEvent(int position, String questionId, String channel, AnswerPlayerListener audioSource, String tag, String groupId, String extra, int trackingPosition) {
        this.position = position;
        this.questionId = questionId;
        this.channel = channel;
        this.audioSource = audioSource;
        this.tag = tag;
        this.groupId = groupId;
        this.extra = extra;
        this.trackingPosition = trackingPosition;
    }

    /**
     * Same as the full constructor but takes no channel, so getChannel returns null for events
     * built here.
     */
    public AnswerDetailEvent(int position, String questionId, AnswerPlayerListener audioSource, String tag, String groupId, String extra, int trackingPosition) {
        this.position = position;
        this.questionId = questionId;
        this.audioSource = audioSource;
        this.tag = tag;
        this.groupId = groupId;
        this.extra = extra;
        this.trackingPosition = trackingPosition;
    }

    public int getPosition() {
        return position;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getChannel() {
        return channel;
    }

    public AnswerPlayerListener getAudioSource() {
        return audioSource;
    }

    public String getTag() {
        return tag;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getExtra() {
        return extra;
    }

    public int getTrackingPosition() {
        return trackingPosition;
    }
}
