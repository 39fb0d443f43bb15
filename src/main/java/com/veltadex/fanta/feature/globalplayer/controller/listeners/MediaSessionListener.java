/*
 * Mirrors the player into the media session owned by HeadsetController, so controllers attached to
 * that session see the current playback state and track metadata. Every overridden event runs the
 * same two steps in order: rebuild the playback state, then refresh the metadata. Both steps read
 * the PlayerController and HeadsetController singletons rather than the callback arguments, and
 * both do nothing while the session is missing or inactive. Cover art is loaded asynchronously
 * through Universal Image Loader, may be cropped, and is kept in a small soft-referenced cache.
 */
package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.feature.common.audio.HeadsetController;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.SoftReference;

/**
 * Sync the status of media session.
 */
public final class MediaSessionListener extends DefaultPlayerListener {

    /* fields */

    private final LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<>(10);

    /* Private Methods */

    // player states: 1 idle, 2 buffering, 3 ready, 4 ended
    private void updatePlaybackState() {
        // Updates made while the session is null or inactive are simply dropped. The next event
        // after activation publishes the full current state, because it is rebuilt from the
        // singletons each time.
        final MediaSessionCompat mediaSession = HeadsetController.getInstance().getMediaSession();
        if (mediaSession == null || !mediaSession.isActive()) {
            return;
        }
        final boolean isPlaying = PlayerController.getInstance().isPlaying();
        final int playbackState = PlayerController.getInstance().getPlaybackState();
        final long position = PlayerController.getInstance().getCurrentPosition();
        final long bufferedPosition = PlayerController.getInstance().getBufferedPosition();
        final float speed = PlayerController.getInstance().getSpeed();
        // Idle maps to NONE, buffering to BUFFERING and ended to STOPPED. Ready splits into
        // PLAYING or PAUSED according to isPlaying. Any unknown state value stays NONE.
        int state = PlaybackStateCompat.STATE_NONE;
        if (playbackState == Player.STATE_IDLE) {
            state = PlaybackStateCompat.STATE_NONE;
        } else if (playbackState == Player.STATE_BUFFERING) {
            state = PlaybackStateCompat.STATE_BUFFERING;
        } else if (playbackState == Player.STATE_READY) {
            state = isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        }else if (playbackState == Player.STATE_ENDED) {
            state = PlaybackStateCompat.STATE_STOPPED;
        }
        final PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        // The same fixed set of actions is advertised on every update, whatever the current state.
        builder.setActions(PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_REWIND
                | PlaybackStateCompat.ACTION_FAST_FORWARD
                | PlaybackStateCompat.ACTION_SEEK_TO
                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        builder.setBufferedPosition(bufferedPosition);
        // Negative values are clamped before publishing: a position of -1 becomes 0 and a speed of
        // -1 becomes 1.0.
        builder.setState(state, position < 0 ? 0 : position, speed < 0 ? 1.0f : speed);
        final PlaybackStateCompat playbackStateCompat = builder.build();
        mediaSession.setPlaybackState(playbackStateCompat);
    }

    private void refreshMetadata() {
        final MediaSessionCompat mediaSession = HeadsetController.getInstance().getMediaSession();
        if (mediaSession == null || !mediaSession.isActive()) {
            return;
        }
        final MediaItem model = PlayerController.getInstance().getCurrentItem();
        if (model != null) {
            String coverUrl = model.getSourceName();
            // An empty cover source falls back to a drawable URI, so the loader always gets a URI
            // to load.
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = "drawable://2131165299";
            }
            // The cache holds at most ten entries, because LruCache counts each entry as one by
            // default. Bitmaps sit behind SoftReference, so the garbage collector may clear them,
            // and a cleared reference is handled like a miss and triggers a fresh load.
            final SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(coverUrl);
            if (bitmapSoftReference == null || bitmapSoftReference.get() == null) {
                // The callbacks capture the session and item that were current at request time, so
                // metadata applied later belongs to that item even if the player has moved on.
                ImageLoader.getInstance().loadImage(coverUrl, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure, and likewise on cancellation, the text metadata is still
                        // published, just without artwork.
                        applyMetadata(mediaSession, model, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            final int width = loadedImage.getWidth();
                            final int height = loadedImage.getHeight();
                            // Portrait images are cropped to a square from the top-left corner: a
                            // 300x500 bitmap becomes 300x300 built from its top 300 rows.
                            // Landscape and square images are kept as loaded, and so is the
                            // original if cropping throws.
                            if (width > 0 && height > 0 && width < height) {
                                try {
                                    loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, width, width);
                                } catch (Exception e) {
                                    // keep the uncropped bitmap
                                }
                            }
                        }
                        if (loadedImage != null) {
                            // The possibly cropped bitmap is cached under the URI the loader
                            // reports, so later events for the same cover can skip reloading.
                            bitmapCache.put(imageUri, new SoftReference<>(loadedImage));
                        }
                        applyMetadata(mediaSession, model, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        applyMetadata(mediaSession, model, null);
                    }

                });
            } else {
                applyMetadata(mediaSession, model, bitmapSoftReference.get());
            }
        } else {
            // With no current item the metadata is cleared, so controllers stop showing the
            // previous track.
            mediaSession.setMetadata(null);
        }
    }

    private void applyMetadata(@NonNull MediaSessionCompat mediaSession,
                               @NonNull MediaItem model,
                               Bitmap loadedImage) {
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, model.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, model.getCoverUrl());
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, loadedImage);
        // Duration is read from the player when the metadata is applied; after a delayed image
        // load, that can be later than the request.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PlayerController.getInstance().getDuration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, PlayerController.getInstance().getPlaylistSize());
        }
        mediaSession.setMetadata(builder.build());
    }

    /* DefaultPlayerListener */

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // On a cache hit the metadata is applied in the same call; on a miss it arrives later from
        // the loader callback.
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updatePlaybackState();
        refreshMetadata();
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        updatePlaybackState();
        refreshMetadata();
    }

}
