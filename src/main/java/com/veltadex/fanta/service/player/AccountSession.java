/*
 * Plays voice clips by key through an AnswerHelper, by default the shared one from AnswerManager,
 * adapting FeedItem callbacks into AnswerPlayer.Listener objects. Each play call passes a listener
 * array whose slot 0 is the optional view and whose other slots are the extra items. The current
 * clip is exposed by wrapping the helper's player in a fresh AudioRecorder on each call.
 */
package com.veltadex.fanta.service.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * 按 key 播放语音，播放、缓存由共用的 {@link AnswerHelper} 完成
 */
public class AccountSession {

    private final AnswerHelper helper;

    public AccountSession() {
        this(AnswerManager.getHelper());
    }

    public AccountSession(AnswerHelper helper) {
        this.helper = helper;
    }

    /**
     * 当前语音；还没有播放过时为 null
     */
    @Nullable
    public AudioRecorder getCurrentRecorder() {
        // A new wrapper is made per call, so two calls can return different objects for the same
        // player.
        AnswerPlayer player = helper.getPlayer();
        return player == null ? null : new AudioRecorder(player);
    }

    public void play(@NonNull String key, @NonNull String url,
                     @Nullable com.veltadex.fanta.service.audio.AudioRecorder.FeedItem view,
                     com.veltadex.fanta.service.audio.AudioRecorder.FeedItem... items) {
        helper.playVoice(key, url, null, toListeners(view, items));
    }

    public void play(@NonNull String key, @NonNull String url, @Nullable VoiceBubble bubble,
                     com.veltadex.fanta.service.audio.AudioRecorder.FeedItem... items) {
        // This overload hands the bubble to the helper and leaves listener slot 0 null.
        helper.playVoice(key, url, bubble, toListeners(null, items));
    }

    private static AnswerPlayer.Listener[] toListeners(
            com.veltadex.fanta.service.audio.AudioRecorder.FeedItem view,
            com.veltadex.fanta.service.audio.AudioRecorder.FeedItem[] items) {
        int count = items == null ? 0 : items.length;
        // One slot is reserved for the view even when it is null: view v with items a, b gives
        // [L(v), L(a), L(b)], and no view and no items give [null]; null items stay null in place.
        AnswerPlayer.Listener[] listeners = new AnswerPlayer.Listener[count + 1];
        listeners[0] = view == null ? null : new AudioRecorder.FeedItemListener(view);
        for (int i = 0; i < count; i++) {
            listeners[i + 1] = items[i] == null ? null : new AudioRecorder.FeedItemListener(items[i]);
        }
        return listeners;
    }

    public boolean isPlaying(@NonNull String key) {
        return helper.isPlayingFile(key);
    }

    public boolean isPlaying() {
        return helper.isPlaying();
    }

    /**
     * 只在 key 是当前语音时暂停，位置保留以便继续播放
     */
    public void pause(@NonNull String key) {
        helper.stopIfPlaying(key);
    }

    /**
     * Unlike pause(key), acts on whatever clip the player holds, and does nothing if there is no
     * player or it is not playing.
     */
    public void pausePlaying() {
        AnswerPlayer player = helper.getPlayer();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopPlaying() {
        helper.stopPlayback();
    }

    /**
     * @param progress 百分比 [0, 100]
     * @param duration 总时长，毫秒
     */
    public void seekTo(int progress, int duration) {
        helper.seekTo(progress, duration);
    }
}
