package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.fanta.service.audio.AudioRecorder;

/**
 * A post's voice bubble to play or stop.
 */
public class PlayVoiceEvent {

    private final String speechId;
    private final String statisticsFrom;
    private final AudioRecorder.FeedItem feedItem;

    public PlayVoiceEvent(String speechId, String statisticsFrom, AudioRecorder.FeedItem feedItem) {
        this.speechId = speechId;
        this.statisticsFrom = statisticsFrom;
        this.feedItem = feedItem;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getStatisticsFrom() {
        return statisticsFrom;
    }

    public AudioRecorder.FeedItem getFeedItem() {
        return feedItem;
    }
}
