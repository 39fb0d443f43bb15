/*
 * Event value object that names an answer at a list position, with its voice id, answer id, title
 * and the playback listener to notify. The constructor is the only writer of the private fields,
 * so each event keeps the values it was built with.
 */
package com.veltadex.fanta.feature.common.event;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import java.util.List;

/**
 * 某位置的回答需要先取语音再播放
 */
public class CommentEvent {

    private int position;
    private String voiceId;
    private String answerId;
    private String title;
    private AnswerPlayerListener audioSource;

    public CommentEvent(int position, String voiceId, String answerId, String title, AnswerPlayerListener audioSource) {
        this.position = position;
        this.voiceId = voiceId;
        this.answerId = answerId;
        this.title = title;
        this.audioSource = audioSource;
    }

    public int getPosition() {
        return position;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getTitle() {
        return title;
    }

    public AnswerPlayerListener getAudioSource() {
        return audioSource;
    }
}
