/*
 * Thin wrapper that registers and unregisters OnStateChangeListener views on the AnswerPlayer
 * given to its constructor. It keeps no listener list of its own; all registration lives in that
 * player.
 */
package com.veltadex.fanta.feature.common.media;

import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * 共用的回答语音播放器，见 {@link AnswerPlayer}
 */
public final class AnswerMediaPlayer {

    /**
     * 接收语音播放状态的视图
     */
    public interface OnStateChangeListener extends AnswerPlayer.Listener {
    }

    /**
     * Must be non-null, since every method dereferences it.
     */
    private final AnswerPlayer player;

    public AnswerMediaPlayer(AnswerPlayer player) {
        this.player = player;
    }

    public void addListener(OnStateChangeListener listener) {
        player.addListener(listener);
    }

    /**
     * listener 为 null 时什么也不做
     */
    public void removeListener(OnStateChangeListener listener) {
        player.removeListener(listener);
    }
}
