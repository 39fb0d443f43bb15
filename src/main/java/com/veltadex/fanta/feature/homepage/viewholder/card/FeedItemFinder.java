package com.veltadex.fanta.feature.homepage.viewholder.card;

import android.support.annotation.NonNull;

import com.veltadex.fanta.service.audio.AudioRecorder;

/**
 * A list of cards that finds the feed item of a visible card by its key.
 */
public interface FeedItemFinder {

    AudioRecorder.FeedItem findFeedItem(@NonNull String key);

}
