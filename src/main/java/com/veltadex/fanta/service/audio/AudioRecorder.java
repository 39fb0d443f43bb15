package com.veltadex.fanta.service.audio;

/**
 * 语音播放的回调类型
 */
public final class AudioRecorder {

    private AudioRecorder() {
    }

    /**
     * 一条语音（以 key 区分）的播放状态回调
     */
    public interface FeedItem {
        void onPlayStart(String key);

        /**
         * @param status   播放状态
         * @param position 当前位置（毫秒）
         */
        void onPlayerStatus(String key, int status, int position);

        void onPlayComplete(String key);

        void onPlayError(String key, String error);
    }
}
