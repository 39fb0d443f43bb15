package com.veltadex.fanta.feature.homepage.viewholder.card;

/**
 * A card (view holder) that can say which feed item it shows.
 */
public interface CardKeyed {

    String getKey();

}
