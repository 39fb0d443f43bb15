/*
 * Carries an album with its list position, share key, duration and seats left for a Weibo share.
 * The fields are final and match the other two album share classes, so only the type picks Weibo
 * as the target.
 */
package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.network.model.AlbumDetail;

/**
 * Share an album gift to Weibo.
 */
public class ShareAlbumToWeibo {

    private final int position;
    private final AlbumDetail album;
    private final String shareKey;
    private final int duration;
    private final int remainingSeats;

    public ShareAlbumToWeibo(int position, AlbumDetail album, String shareKey, int duration, int remainingSeats) {
        this.position = position;
        this.album = album;
        this.shareKey = shareKey;
        this.duration = duration;
        this.remainingSeats = remainingSeats;
    }

    public int getPosition() {
        return position;
    }

    public AlbumDetail getAlbum() {
        return album;
    }

    public String getShareKey() {
        return shareKey;
    }

    public int getDuration() {
        return duration;
    }

    public int getRemainingSeats() {
        return remainingSeats;
    }
}
