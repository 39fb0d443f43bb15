package com.veltadex.fanta.feature.homepage.view.card;

import android.support.annotation.NonNull;

import com.veltadex.fanta.service.feed.FeedService;

/**
 * A list of cards that finds the feed item of a visible card by its key.
 */
public interface CardItem {

    FeedService.FeedItem findItemByKey(@NonNull String itemKey);

}
