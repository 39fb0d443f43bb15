package com.veltadex.fanta.feature.homepage.viewholder.card;

import com.veltadex.fanta.service.audio.AudioRecorder;

/**
 * A card (view holder) that holds a feed item.
 */
public interface CardHolder {

    AudioRecorder.FeedItem getFeedItem();

}
