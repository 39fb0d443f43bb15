/*
 * One voice in a VoiceDownloadBundle: VoiceInfo's id, URL, duration and size plus a title, author,
 * language, list position, local file path and optional percent, none of which carry Gson names of
 * their own.
 */
package com.veltadex.fanta.feature.download.model;

public final class VoiceDownloadItem extends VoiceInfo {

    private String title;
    private String author;
    private String language;
    private int position;
    private String localPath;
    /**
     * Boxed, so it is null until set.
     */
    private Integer percent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The id is the inherited voice id, so setVoiceId changes what getId returns.
     */
    public String getId() {
        return getVoiceId();
    }

    /**
     * Returns the title, the same value as getTitle.
     */
    public String getContent() {
        return title;
    }

    /**
     * Reads localPath, which setLocalPath writes; it shares its getter name with
     * FeedDownloadInfo's getAudioFilePath.
     */
    public String getAudioFilePath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }
}
