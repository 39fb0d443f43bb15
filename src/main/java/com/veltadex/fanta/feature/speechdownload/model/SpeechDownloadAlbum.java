/*
 * Mutable holder for one downloaded album as shown to the list layer: an identifier fixed at
 * construction, plus title, cover, author, a count and two size fields filled through setters
 * afterwards. SpeechDownloadMapper builds one per recent unit record, stores a type code in count,
 * and stores entry tallies in the two size fields.
 */
package com.veltadex.fanta.feature.speechdownload.model;

public final class SpeechDownloadAlbum {

    /**
     * Set once at construction with no setter; the mapper passes the unit record's path.
     */
    private final String uuid;
    private String title;           // 标题
    private String imageUrl;        // 封面图url
    /**
     * Holds the number of entries counted by the mapper (questions or filtered items), not bytes.
     */
    private long totalSize;
    /**
     * Holds how many of the totalSize entries have a played progress of exactly 0.
     */
    private long downloadedSize;
    private String author;
    /**
     * The mapper stores the album's type code here (1000, 1001, 1002 or 1003).
     */
    private int count;

    public SpeechDownloadAlbum(final String uuid) {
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
