/*
 * Immutable share payload with a required title and an optional subtitle, count and two image
 * addresses; the title is annotated non-null but not checked at runtime.
 */
package com.veltadex.fanta.feature.coursera.model.event;

import android.support.annotation.NonNull;

/**
 * 分享事件
 */
public final class ShareEvent {

    @NonNull
    private final String title;

    private final String subtitle;

    /**
     * Boxed, so a share may carry no count at all.
     */
    private final Integer count;

    private final String imageUrl;

    private final String coverUrl;

    /**
     * Short form for shares without images: it delegates with null image and cover URLs, so
     * getImageUrl and getCoverUrl return null.
     */
    public ShareEvent(@NonNull final String title,
                      final String subtitle, final Integer count) {
        this(title, subtitle, count, null, null);
    }

    public ShareEvent(@NonNull final String title,
                      final String subtitle, final Integer count, final String imageUrl, final String coverUrl) {

        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.imageUrl = imageUrl;
        this.coverUrl = coverUrl;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getCount() {
        return count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
