package com.veltadex.fanta.feature.download.view.model;

/**
 * Posted when a feed row of the downloaded list is checked or unchecked; pageKey is the list's key.
 */
public final class SelectionChangedEvent {

    private final int pageKey;
    private final String feedId;
    private final boolean selected;

    public SelectionChangedEvent(int pageKey, String feedId, boolean selected) {
        this.pageKey = pageKey;
        this.feedId = feedId;
        this.selected = selected;
    }

    public int getPageKey() {
        return pageKey;
    }

    public String getFeedId() {
        return feedId;
    }

    public boolean isSelected() {
        return selected;
    }
}
