/*
 * Non-instantiable holder for FeedItem, a subtype of the audio FeedItem playback callbacks with no
 * methods of its own.
 */
package com.veltadex.fanta.service.feed;

import com.veltadex.fanta.service.audio.AudioRecorder;

/**
 * 信息流的类型
 */
public final class FeedService {

    private FeedService() {
    }

    /**
     * 信息流中能播放语音的卡片
     */
    public interface FeedItem extends AudioRecorder.FeedItem {
    }
}
