/*
 * Callbacks for one answer's audio playback, each keyed by answer id: start, state change, error
 * and completion.
 */
package com.veltadex.fanta.feature.common.answer.player;

/**
 * 语音播放状态的监听
 */
public interface AnswerPlayerListener {

    void onStart(String answerId);

    void onStateChanged(String answerId, int oldState, int newState);

    void onError3(String answerId, String message);

    void onComplete(String answerId);
}
