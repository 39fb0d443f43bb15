/*
 * Immutable event bundling the fields of an album-like item, set once by the constructor. Getters
 * expose the id, title, price, cover URL and AlbumDetail. The price is a boxed Integer, so it can
 * be null as well as zero, and callers reading it must handle null.
 */
package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.network.model.AlbumDetail;

public final class SpeechInfoEvent {

    private final int id;
    private final String title;
    private final String subtitle;
    private final String coverUrl;
    /**
     * Boxed, so it may be null; unboxing it without a check would throw.
     */
    private final Integer price;
    private final String description;
    private final AlbumDetail detail;

    public SpeechInfoEvent(int id, String title, String subtitle, String coverUrl, Integer price, String description, AlbumDetail detail) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.coverUrl = coverUrl;
        this.price = price;
        this.description = description;
        this.detail = detail;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getPrice() {
        return price;
    }

    public AlbumDetail getDetail() {
        return detail;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
