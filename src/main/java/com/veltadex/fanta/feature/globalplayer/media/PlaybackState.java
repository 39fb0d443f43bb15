/*
 * Mutable holder for one item's title, artist, position, id and size; MediaItem creates one per
 * item, and each field stays null until its setter runs.
 */
package com.veltadex.fanta.feature.globalplayer.media;

public final class PlaybackState {

    private String title;
    private String artist;
    /**
     * An Integer, so null means no position has been recorded, which is distinct from position 0.
     */
    private Integer playbackPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Integer getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(Integer playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    private String id;
    /**
     * Integer like the position, so null means unset.
     */
    private Integer size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /** The factories keep the original (not HLS) address in the artist field. */
    public String getUrl() {
        return artist;
    }
}
