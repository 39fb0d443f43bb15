/*
 * Mutable view of one downloaded audio entry, built by SpeechDownloadMapper from Realm records for
 * display. Only uuid is fixed at construction. Every other field keeps its Java default (null, 0
 * or false) until a setter runs, so readers must accept unset values. Which setters run depends on
 * the mapper path that built the item.
 */
package com.veltadex.fanta.feature.speechdownload.model;

public final class SpeechDownloadItem {

    /**
     * Given once at construction; the mapper passes either the progress record's name or the entry
     * file's path.
     */
    private final String uuid;
    private String title;           // 音频标题
    private String subtitle;
    private String url;
    private String path;
    private String imageUrl;
    private String filePath;
    private String fileName;
    /**
     * Holds the type code 1000 to 1003, written through setTypeValue and read through
     * getTypeValue.
     */
    private int type;
    private int duration;           // 音频时长
    /**
     * In the lecture path this is the sum of every answer's voice size.
     */
    private int size;
    /**
     * Filled only when items are listed per album or section; the completed-items path leaves it
     * at 0.
     */
    private int progress;
    private boolean completed;

    public SpeechDownloadItem(final String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return duration;
    }

    public void setType(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the code set by setTypeValue, or 0 if none was set.
     */
    public int getTypeValue() {
        return type;
    }

    public void setTypeValue(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
