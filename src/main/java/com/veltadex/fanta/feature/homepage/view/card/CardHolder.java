package com.veltadex.fanta.feature.homepage.view.card;

import com.veltadex.fanta.service.feed.FeedService;

/**
 * A card (view holder) that holds a feed item.
 */
public interface CardHolder {

    FeedService.FeedItem getItem();

}
