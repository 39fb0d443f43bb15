/*
 * Immutable request to play one answer's voice: the answer id, the voice id and the listener to
 * notify. All three are fixed in the constructor without checks, so null values pass through
 * unchanged.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;

/**
 * An answer voice to play, with the listener that shows its state.
 */
public class AnswerVoiceItem {

    private final String answerId;
    private final String voiceId;
    private final AnswerPlayerListener listener;

    public AnswerVoiceItem(String answerId, String voiceId, AnswerPlayerListener listener) {
        this.answerId = answerId;
        this.voiceId = voiceId;
        this.listener = listener;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public AnswerPlayerListener getListener() {
        return listener;
    }
}
