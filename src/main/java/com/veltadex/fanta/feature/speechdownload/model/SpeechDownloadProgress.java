/*
 * Mutable holder for per-entry playback tallies, keyed by an identifier fixed at construction,
 * with a title, a size and four counters. playedCount and totalCount start explicitly at 0, the
 * other ints take Java's default of 0, and the title stays null until set. No setter checks its
 * range, so a played count larger than the total is stored as given.
 */
package com.veltadex.fanta.feature.speechdownload.model;

public final class SpeechDownloadProgress {

    /**
     * Given once at construction; there is no setter.
     */
    private final String uuid;
    private String title;           // 标题
    private int size;
    private int playedCount = 0;
    private int totalCount = 0;
    private int itemCount;
    private int playedSize;

    public SpeechDownloadProgress(final String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getPlayedSize() {
        return playedSize;
    }

    public void setPlayedSize(int playedSize) {
        this.playedSize = playedSize;
    }
}
