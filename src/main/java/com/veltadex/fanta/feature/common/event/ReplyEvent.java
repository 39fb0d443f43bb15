/*
 * Event naming the list position, voice id, question id and title of a question whose voice must
 * be fetched by id before playback. It also carries the AnswerPlayerListener passed in as
 * audioSource. All fields are set once by the constructor and have no setters.
 */
package com.veltadex.fanta.feature.common.event;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import java.util.List;

/**
 * 某位置的问题需要按 id 取语音再播放
 */
public class ReplyEvent {

    private int position;
    private String voiceId;
    private String questionId;
    private String title;
    /**
     * Holds the listener given to the constructor as is; the event itself never calls it.
     */
    private AnswerPlayerListener audioSource;

    public ReplyEvent(int position, String voiceId, String questionId, String title, AnswerPlayerListener audioSource) {
        this.position = position;
        this.voiceId = voiceId;
        this.questionId = questionId;
        this.title = title;
        this.audioSource = audioSource;
    }

    public int getPosition() {
        return position;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public AnswerPlayerListener getAudioSource() {
        return audioSource;
    }
}
