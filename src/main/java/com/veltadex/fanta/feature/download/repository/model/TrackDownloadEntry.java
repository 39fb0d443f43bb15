/*
 * Stores one track download as filled by TrackEntryConverter: track id, track title and album
 * title, two item fields in coverUrl and audioUrl, a publish date and the DownloadEntry fields,
 * plus an overwrite flag. Every method is a plain accessor.
 */
package com.veltadex.fanta.feature.download.repository.model;

import java.util.Date;

public final class TrackDownloadEntry extends DownloadEntry {

    private String trackId;
    private String trackTitle;
    private String albumTitle;

    private String coverUrl;
    private String audioUrl;

    private Date publishedAt;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * TrackEntryConverter never sets overwrite, so it stays false unless a caller sets it, and it
     * is independent of the inherited finished flag.
     */
    private boolean overwrite;

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }
}
