/*
 * Immutable holder for a title, a subtitle and a count, with optional extra text and its URL.
 */
package com.veltadex.fanta.feature.smallclass.model2;

/**
 * 标题+主副信息+扩展信息
 */
public final class ContentArgs {

    private final String title;
    private final String subtitle;
    /**
     * The count is boxed so it can be absent (null) instead of zero.
     */
    private final Integer count;

    private final String extra;
    private final String extraUrl;

    /**
     * The short constructor leaves extra and extraUrl null.
     */
    public ContentArgs(String title, String subtitle, Integer count) {
        this(title, subtitle, count, null, null);
    }

    public ContentArgs(String title, String subtitle, Integer count, String extra, String extraUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.extra = extra;
        this.extraUrl = extraUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtraUrl() {
        return extraUrl;
    }
}
