/*
 * View of the clip held by an AnswerPlayer: reads key, position and duration from the player and
 * manages FeedItem listeners on it. Each FeedItem is wrapped in a FeedItemListener; because
 * wrappers of the same FeedItem are equal, a fresh wrapper can find or remove the one added
 * earlier. Only code in this package can construct it.
 */
package com.veltadex.fanta.service.player;

import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * 正在播放（或暂停）的那条语音：key、进度，以及接收它播放状态的对象
 */
public final class AudioRecorder {

    /**
     * 一条语音（以 key 区分）的播放状态回调，状态码同 {@link AnswerPlayer}
     */
    public interface FeedItem extends com.veltadex.fanta.service.audio.AudioRecorder.FeedItem {
    }

    private final AnswerPlayer player;

    AudioRecorder(AnswerPlayer player) {
        this.player = player;
    }

    public String getCacheKey() {
        return player.getCurrentFile();
    }

    /**
     * 毫秒；没有在播放时为最后记录的位置
     */
    public int getCurrentPosition() {
        int position = player.getCurrentPosition();
        // A negative current position from the player falls back to its stored position.
        return position >= 0 ? position : player.getPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean hasListener(com.veltadex.fanta.service.audio.AudioRecorder.FeedItem item) {
        return item != null && player.hasListener(new FeedItemListener(item));
    }

    /**
     * 只对当前这次播放有效：换一条语音播放时清除
     */
    public void addListener(com.veltadex.fanta.service.audio.AudioRecorder.FeedItem item) {
        // The hasListener check keeps the same FeedItem from being added twice.
        if (item != null && !hasListener(item)) {
            player.addListener(new FeedItemListener(item));
        }
    }

    public void removeListener(com.veltadex.fanta.service.audio.AudioRecorder.FeedItem item) {
        if (item != null) {
            player.removeListener(new FeedItemListener(item));
        }
    }

    /**
     * 把播放器的回调转给 FeedItem；包装同一个 FeedItem 的两个对象相等
     */
    static final class FeedItemListener implements AnswerPlayer.Listener {

        private final com.veltadex.fanta.service.audio.AudioRecorder.FeedItem item;

        FeedItemListener(com.veltadex.fanta.service.audio.AudioRecorder.FeedItem item) {
            this.item = item;
        }

        @Override
        public void onStart(String answerId) {
            item.onPlayStart(answerId);
        }

        @Override
        public void onStateChanged(String answerId, int state, int progress) {
            item.onPlayerStatus(answerId, state, progress);
        }

        @Override
        public void onError(String answerId, String message) {
            item.onPlayError(answerId, message);
        }

        @Override
        public void onComplete(String answerId) {
            item.onPlayComplete(answerId);
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by identity of the wrapped item, not its equals, so two distinct
            // FeedItems that are equal by equals still count as different listeners.
            return o instanceof FeedItemListener && ((FeedItemListener) o).item == item;
        }

        @Override
        public int hashCode() {
            // identityHashCode matches the identity-based equals, keeping hashCode consistent with
            // it in any hash-based collection.
            return System.identityHashCode(item);
        }
    }
}
