/*
 * Shows a full-screen view of whatever PlayerController currently holds (title, artwork, position,
 * speed and playlist index) and forwards transport button taps to PlayerController and the two
 * break recorders. A DefaultPlayerListener registered at the end of initViews sends most player
 * changes into updateUi, which re-reads all state from the controller rather than from the event
 * arguments. While the player is playing in the READY state, a Timer refreshes the position every
 * 33 ms on the main thread, and isSeeking stops it from overwriting the seek bar while the user
 * drags. Dragging or flinging the root view downward dismisses the dialog, and clearRootView
 * undoes the listener and timer registration made while the views were set up.
 */
package com.veltadex.fanta.feature.globalplayer.view.dialogfragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.ArtworkLoader;
import com.veltadex.fanta.feature.globalplayer.controller.helper.DownloadButtonHelper;
import com.veltadex.fanta.feature.globalplayer.controller.helper.GlobalPlayerPlaybackHelper;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.playback.GlobalPlayerNavigator;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media2.PlaceholderItem;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class GlobalPlayerDialogFragment extends FDDialogFragment {

    /**
     * The arguments bundle is empty; everything the dialog displays is read from the
     * PlayerController singleton, not from the fragment's arguments.
     */
    public static GlobalPlayerDialogFragment newInstance() {
        Bundle args = new Bundle();
        GlobalPlayerDialogFragment fragment = new GlobalPlayerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_global_player;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        /**
         * 设置页面上下文
         */
        argsHolder.setScene("全局播放器", "全局播放器");
        argsHolder.clearAll();
        // The helper and the gesture detector are created here. touchListener calls
        // gestureDetector on every event, so the detector must exist before the first touch;
        // onDestroyed nulls both again.
        playerHelper = new DownloadButtonHelper();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    protected int getTitleBarId() {
        return -1;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes the fragment itself to the helper created in initFromBundle.
        playerHelper.subscribeToPlayback(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Touches on the root view drive the drag-to-dismiss logic in touchListener. Because that
        // listener returns true, the root view consumes every touch that reaches it.
        rootView.setOnTouchListener(touchListener);

        ImageView shareView = findView(R.id.image_view_share);
        shareView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // 点击分享
                MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
                // Hands the current item and this fragment's referrer context to
                // GlobalPlayerPlaybackHelper.playCurrent. When the controller has no current item,
                // the tap does nothing.
                if (mediaItem != null) {
                    GlobalPlayerPlaybackHelper.getInstance().playCurrent(GlobalPlayerDialogFragment.this, mediaItem, argsHolder);
                }
            }
        });
        titleView = findView(R.id.text_view_media_title);
        extraTitleView = findView(R.id.text_view_media_extra_title);
        backgroundArtworkView = findView(R.id.image_view_media_artwork_background);
        artworkView = findView(R.id.image_view_media_artwork);
        currentPositionView = findView(R.id.text_view_global_player_current_position);
        durationView = findView(R.id.text_view_global_player_duration);
        progressBar = findView(R.id.seek_bar_global_player);
        documentView = findView(R.id.text_view_global_player_document);
        playbackSpeedView = findView(R.id.text_view_global_player_playback_speed);
        playListView = findView(R.id.text_view_global_player_play_list);
        rewindView = findView(R.id.image_view_global_player_rewind);
        previousView = findView(R.id.image_view_global_player_previous);
        playOrPauseView = findView(R.id.image_view_global_player_play_or_pause);
        nextView = findView(R.id.image_view_global_player_next);
        fastForwardView = findView(R.id.image_view_global_player_fast_forward);

        playerHelper.bindViews(rootView);

        // Kept in a field so clearRootView can remove this same instance from PlayerController.
        // Most callbacks ignore their arguments and call updateUi, which re-reads everything from
        // the controller.
        playbackListener = new DefaultPlayerListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
                updateUi();
            }

            @Override
            public void onRepeatModeChanged(int playbackState) {
                updateUi();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                updateUi();
                // Starts or stops the 33 ms progress timer. updateUi also calls
                // updatePlayingState, so this state change passes through it twice; the second
                // call cancels and recreates the timer.
                updatePlayingState(playWhenReady, playbackState);
            }

            @Override
            public void onPositionDiscontinuity(int repeatMode) {
                updateUi();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                updateUi();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                updateUi();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                updateUi();
                // Source errors caused by HTTP failures get a short network-problem toast. Other
                // source, renderer and unexpected errors show the exception's toString in a long
                // toast, and any other error type only refreshes the UI.
                if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                    IOException e = error.getSourceException();
                    if (e instanceof HttpDataSource.HttpDataSourceException) {
                        showShortToast("哎呀，网络好像出问题了…");
                    } else {
                        showLongToast(e.toString());
                    }
                } else if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                    showLongToast(error.getRendererException().toString());
                } else if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                    showLongToast(error.getUnexpectedException().toString());
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                // Only the speed label depends on playback parameters, so a full updateUi is not
                // run here.
                updatePlaybackSpeedText();
            }

        };

        // The bar works in ten-thousandths of the duration, whatever the track length; for
        // example, progress 2500 means a quarter of the way through.
        progressBar.setMax(10000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set isSeeking, which makes updateProgress leave the bar and the
                // position text alone, so timer ticks cannot pull the thumb back. The label
                // previews the target: progress 5000 of 10000 on a 600000 ms track gives 300000
                // ms, shown as 05:00. The int progress is multiplied by the long duration, so the
                // product is computed in long.
                if (fromUser) {
                    isSeeking = true;
                    long duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        long position = progress * duration / seekBar.getMax();
                        currentPositionView.setText(formatTime(position));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Reset at the start of each touch, so a touch that never changes progress does
                // not seek on release.
                isSeeking = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only if the user moved the thumb during this touch. The position is
                // derived the same way as the preview, and both break recorders are asked to save
                // progress after the seek.
                if (isSeeking) {
                    long duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        long position = seekBar.getProgress() * duration / seekBar.getMax();
                        PlayerController.getInstance().seekToPosition(position);
                        MediaBreakRecorder.getInstance().saveProgress();
                        SpeechBreakRecorder.getInstance().saveProgress();
                    }
                    // Clearing the flag lets updateProgress drive the bar again on the next tick.
                    isSeeking = false;
                }
            }

        });
        rewindView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Jumps back 15000 ms (15 s), then both recorders save progress.
                PlayerController.getInstance().rewind(15000L);
                MediaBreakRecorder.getInstance().saveProgress();
                SpeechBreakRecorder.getInstance().saveProgress();
            }
        });
        playOrPauseView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Progress is saved before any state change, so it reflects the player at the
                // moment of the tap.
                MediaBreakRecorder.getInstance().saveProgress();
                SpeechBreakRecorder.getInstance().saveProgress();

                boolean isPlaying = PlayerController.getInstance().isPlaying();
                int playbackState = PlayerController.getInstance().getPlaybackState();
                // IDLE resumes playback. BUFFERING and READY toggle through
                // setPlaying(!isPlaying), logging a stop event if it was playing and a play event
                // if it was not. ENDED restarts from the first playlist item, with C.TIME_UNSET
                // asking for that item's default position.
                if (playbackState == Player.STATE_IDLE) {
                    PlayerController.getInstance().resumePlayback();
                } else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                    PlayerController.getInstance().setPlaying(!isPlaying);
                    if (isPlaying) {
                        StopPlayEvents.trackCurrentStop(argsHolder.getScene(), argsHolder.getViewScene());
                    } else {
                        PlayerEvents.trackCurrentPlay(argsHolder.getScene(), argsHolder.getViewScene());
                    }
                } else if (playbackState == Player.STATE_ENDED) {
                    PlayerController.getInstance().seekToIndex(0, C.TIME_UNSET);
                }
            }
        });
        fastForwardView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Jumps forward 15000 ms (15 s), then both recorders save progress.
                PlayerController.getInstance().fastForward(15000L);
                MediaBreakRecorder.getInstance().saveProgress();
                SpeechBreakRecorder.getInstance().saveProgress();
            }
        });
        playbackSpeedView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The tag matches the one dismissSpeedDialog looks up when this dialog goes
                    // away.
                    ChoosePlaybackSpeedDialogFragment
                            .newInstance().show(
                            activity.getSupportFragmentManager(), "ChoosePlaybackSpeedDialogFragment");
                    // Setting this flag switches the label from its fixed placeholder text to the
                    // numeric speed. The label is refreshed right away instead of waiting for a
                    // parameter change.
                    SharedPrefs.getInstance().putBoolean("have_clicked_playback_speed", true);
                    updatePlaybackSpeedText();
                }
            }
        });
        previousView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // MediaBreakRecorder saves before the skip and SpeechBreakRecorder saves after it,
                // so each is called against a different player position. Moving either call
                // changes what it is called against. The scene pair is passed straight through to
                // the controller.
                MediaBreakRecorder.getInstance().saveProgress();
                PlayerController.getInstance().skipToPrevious(argsHolder.getScene(), argsHolder.getViewScene());
                SpeechBreakRecorder.getInstance().saveProgress();
            }
        });
        nextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Same call order as previousView: MediaBreakRecorder before the skip,
                // SpeechBreakRecorder after it.
                MediaBreakRecorder.getInstance().saveProgress();
                PlayerController.getInstance().skipToNext(argsHolder.getScene(), argsHolder.getViewScene());
                SpeechBreakRecorder.getInstance().saveProgress();
            }
        });
        playListView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The play list dialog opens only when the controller reports a non-empty
                    // playlist; its tag matches the one dismissPlayListDialog looks up.
                    if (PlayerController.getInstance().getPlaylistSize() > 0) {
                        PlayListDialogFragment
                                .newInstance().show(
                                activity.getSupportFragmentManager(), "PlayListDialogFragment");
                    }
                }
            }
        });
        documentView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                GlobalPlayerNavigator.openVoiceDetail(GlobalPlayerDialogFragment.this);
            }
        });
        // Draws the current state once before registering the listener, so the screen is filled
        // even if no player event arrives.
        updateUi();
        PlayerController.getInstance().addListener(playbackListener);
    }

    /**
     * Rebuilds every part of the screen from PlayerController. Each step sets view values instead
     * of adding to them, so repeated calls with the same player state give the same result.
     */
    private void updateUi() {
        MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
        if (currentItem != null) {
            setTitle(currentItem.getTitle());

            // The upper title line shows the item's cover URL field with all whitespace removed,
            // broken after 15 characters. A 20-character value becomes 15 characters, a newline,
            // then the last 5; a value of 15 characters or fewer is shown unbroken.
            String artist = currentItem.getCoverUrl();
            if (!TextUtils.isEmpty(artist)) {
                artist = artist.replaceAll("\\s+", "");
                if (artist.length() > 15) {
                    artist = artist.substring(0, 15) + "\n" + artist.substring(15);
                }
            }
            titleView.setText(artist);

            String album = currentItem.getArtist();
            if (!TextUtils.isEmpty(album)) {
                // The artist is wrapped in the double angle brackets U+300A and U+300B; an empty
                // or null artist clears the line.
                extraTitleView.setText(String.format("\u300A%s\u300B", album));
            } else {
                extraTitleView.setText(null);
            }
            loadArtwork(currentItem);
        } else {
            // With no current item, every text is cleared and both artwork views fall back to the
            // headline drawable.
            setTitle(null);
            this.titleView.setText(null);
            extraTitleView.setText(null);
            backgroundArtworkView.setImageResource(R.drawable.artwork_headline);
            artworkView.setImageResource(R.drawable.artwork_headline);
        }

        updateProgress();

        // seek button
        boolean prepared = PlayerController.getInstance().isPrepared();
        // Seeking and the 15 s jumps are enabled only once the controller reports the player
        // prepared.
        progressBar.setEnabled(prepared);
        rewindView.setEnabled(prepared);
        fastForwardView.setEnabled(prepared);

        // play-pause button
        boolean isPlaying = PlayerController.getInstance().isPlaying();
        int playbackState = PlayerController.getInstance().getPlaybackState();
        // The icon shows pause only while playing in BUFFERING or READY; IDLE and ENDED always
        // show play.
        if (playbackState == Player.STATE_IDLE) {
            playOrPauseView.setImageResource(R.drawable.icon_global_player_play);
        } else if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            if (isPlaying) {
                playOrPauseView.setImageResource(R.drawable.icon_global_player_pause);
            } else {
                playOrPauseView.setImageResource(R.drawable.icon_global_player_play);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            playOrPauseView.setImageResource(R.drawable.icon_global_player_play);
        }

        updatePlayingState(isPlaying, playbackState);
        updatePlaybackSpeedText();
        // Download button state is kept by the helper that was bound to rootView in initViews.
        playerHelper.refreshDownloadState();

        updatePlayListText();
        updateButtonStates();
    }

    /**
     * The item's source name is used as the image URI for both views: the background is loaded
     * through ArtworkLoader, the foreground through Universal Image Loader with defaultArtwork.
     * Without a source name, ArtworkLoader shows its cover in the background and the foreground
     * gets the headline drawable.
     */
    private void loadArtwork(@NonNull MediaItem currentItem) {
        if (!TextUtils.isEmpty(currentItem.getSourceName())) {
            ArtworkLoader.getInstance().loadImage(currentItem.getSourceName(), backgroundArtworkView);
            ImageLoader.getInstance().displayImage(currentItem.getSourceName(), artworkView, defaultArtwork);
        } else {
            ArtworkLoader.getInstance().showCover(backgroundArtworkView);
            artworkView.setImageResource(R.drawable.artwork_headline);
        }
    }

    private void updateProgress() {
        // Does nothing while the user drags the bar. The position is clamped to the duration so
        // the bar never passes its max. A negative position or a non-positive duration shows --:--
        // for both times and an empty bar.
        if (!isSeeking) {
            long position = PlayerController.getInstance().getCurrentPosition();
            long duration = PlayerController.getInstance().getDuration();
            if (position > duration) {
                position = duration;
            }
            if (position >= 0 && duration > 0) {
                currentPositionView.setText(formatTime(position));
                durationView.setText(formatTime(duration));
                // For example, position 90000 ms of 360000 ms gives 10000 * 90000 / 360000 = 2500.
                // The multiplication happens in long before the cast, so long tracks do not
                // overflow it.
                int progress = (int) (progressBar.getMax() * position / duration);
                progressBar.setProgress(progress);
            } else {
                currentPositionView.setText("--:--");
                durationView.setText("--:--");
                progressBar.setProgress(0);
            }
        }
    }

    @NonNull
    private String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * Only one timer exists at a time, because any old one is cancelled before a new one starts.
     * The TimerTask runs on the timer's own thread, so each tick posts updateProgress to the main
     * looper, where views may be touched. Ticks start at once and repeat every 33 ms, about 30 per
     * second.
     */
    private void updatePlayingState(boolean isPlaying, int playbackState) {
        if (isPlaying && playbackState == Player.STATE_READY) {
            stopProgressTimer();
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            }, 0, 33);
        } else {
            stopProgressTimer();
        }
    }

    /**
     * Timer.cancel drops future ticks, but a runnable already posted to the main looper still runs
     * once more.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Until the speed button has been tapped at least once (the SharedPrefs flag), the label shows
     * a fixed placeholder. After that, a speed whose hundredths digit is zero gets one decimal and
     * any other speed gets two: 1.5 gives per 150 and 1.5x, while 1.25 gives 125 and 1.25x. A
     * speed below 0.01 truncates per to 0 or less and shows --x. Locale.getDefault decides the
     * decimal separator.
     */
    private void updatePlaybackSpeedText() {
        if (SharedPrefs.getInstance().getBoolean("have_clicked_playback_speed", false)) {
            float speed = PlayerController.getInstance().getSpeed();
            int per = (int) (speed * 100);
            String speedText;
            if (per > 0) {
                if (per % 100 == 0 || per % 10 == 0) {
                    speedText = String.format(Locale.getDefault(), "%.1fx", speed);
                } else {
                    speedText = String.format(Locale.getDefault(), "%.2fx", speed);
                }
            } else {
                speedText = "--x";
            }
            playbackSpeedView.setText(speedText);
        } else {
            playbackSpeedView.setText("倍速");
        }
    }

    /**
     * For an item whose album type is speech_album and whose album id is non-null, the label
     * counts only the playlist items with that album id and numbers the current item from the
     * first of them. With items 2, 3 and 4 sharing the id and current index 3, the start is 2 and
     * the count is 3, giving 2/3. Matching items need not be adjacent, since every match is
     * counted. All other cases show index+1 out of the full playlist size, or --/size when the
     * index is at or past the end.
     */
    private void updatePlayListText() {
        int currentIndex = PlayerController.getInstance().getCurrentIndex();
        int playlistSize = PlayerController.getInstance().getPlaylistSize();
        int speechStartIndex = -1;
        int speechCount = 0;
        boolean isSpeech = false;
        // 当播放的是 Speech，统计 Playlist 中 Speech 分段的总数，以及索引
        if (currentIndex < playlistSize) {
            List<MediaItem> playlist = PlayerController.getInstance().getPlaylist();
            if (!ListUtils.isEmpty(playlist) && currentIndex < playlist.size()) {
                MediaItem currentItem = playlist.get(currentIndex);
                if (currentItem != null && "speech_album".equals(currentItem.getAlbumType())) {
                    String resourceId = currentItem.getMediaIdInfo().getAlbumId();
                    if (resourceId != null) {
                        isSpeech = true;
                        int size = playlist.size();
                        // The loop is bounded by the controller's size, and each read also checks
                        // the list's own size, so the two values may differ without an index
                        // error.
                        for (int i = 0; i < playlistSize; i++) {
                            if (i < size) {
                                String id = playlist.get(i).getMediaIdInfo().getAlbumId();
                                if (resourceId.equals(id)) {
                                    if (speechStartIndex == -1) {
                                        speechStartIndex = i;
                                    }
                                    speechCount++;
                                }
                            }
                        }
                    }
                }
            }
        }

        String text;
        if (isSpeech) {
            // 当前播放的是 Speech，显示所属的 Speech 分段的索引
            text = String.format(Locale.getDefault(), "%d/%d", currentIndex - speechStartIndex + 1, speechCount);
        } else {
            if (currentIndex < playlistSize) {
                text = String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, playlistSize);
            } else {
                text = String.format(Locale.getDefault(), "--/%d", playlistSize);
            }
        }
        playListView.setText(text);
    }

    /**
     * Previous is enabled from the second item on, and next up to the second-to-last. In a 3-item
     * list, index 0 enables only next and index 2 enables only previous; with a playlist of size 0
     * or 1, next is disabled at index 0.
     */
    private void updateButtonStates() {
        int currentIndex = PlayerController.getInstance().getCurrentIndex();
        int playlistSize = PlayerController.getInstance().getPlaylistSize();
        if (currentIndex > 0) {
            previousView.setEnabled(true);
        } else {
            previousView.setEnabled(false);
        }
        if (currentIndex < playlistSize - 1) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }

        // 文档按钮的可点击状态
        MediaItem mediaItem = PlayerController.getInstance().getCurrentItem();
        if (mediaItem != null) {
            // For the six listed voice types, the document button is enabled exactly when the
            // item's isPrepared flag is false. Speech question-answer voice needs a non-empty id
            // from the item's playback state. Every other type, and a null item, disables the
            // button.
            if ("headline_voice".equals(mediaItem.getMediaType())
                    || "column_article_voice".equals(mediaItem.getMediaType())
                    || "column_lesson_voice".equals(mediaItem.getMediaType())
                    || "course_lecture_voice".equals(mediaItem.getMediaType())
                    || "class_lesson_voice".equals(mediaItem.getMediaType())
                    || "class_article_voice".equals(mediaItem.getMediaType())) {
                if (!mediaItem.isPrepared()) {
                    documentView.setEnabled(true);
                } else {
                    documentView.setEnabled(false);
                }
            } else if ("speech_question_answer_voice".equals(mediaItem.getMediaType())) {
                if (!TextUtils.isEmpty(mediaItem.getPlaybackState().getId())) {
                    documentView.setEnabled(true);
                } else {
                    documentView.setEnabled(false);
                }
            } else {
                documentView.setEnabled(false);
            }
        } else {
            documentView.setEnabled(false);
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        stopProgressTimer();
        if (playbackListener != null) {
            PlayerController.getInstance().removeListener(playbackListener);
            playbackListener = null;
        }
        playerHelper.clearViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // enforce full screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.setGravity(Gravity.NO_GRAVITY);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Child dialogs are closed first, looked up by the same tags they were shown with.
        super.onDismiss(dialog);
        dismissPlayListDialog();
        dismissSpeedDialog();
        // 当 Dialog 消失时，如果没有在播放，发送一个 PlaceHolder 事件
        if (!PlayerController.getInstance().isPlaying()) {
            PlaceholderItem item = new PlaceholderItem();
            RxBus.post(item);
        }
    }

    private void dismissPlayListDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("PlayListDialogFragment");
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            if (fragment != null && fragment instanceof PlayListDialogFragment) {
                ((PlayListDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    private void dismissSpeedDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("ChoosePlaybackSpeedDialogFragment");
            if (fragment != null && fragment instanceof ChoosePlaybackSpeedDialogFragment) {
                ((ChoosePlaybackSpeedDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the dialog under the tag GlobalPlayerDialogFragment; a null activity is ignored.
     */
    public void show2(FragmentActivity activity) {
        if (activity != null) {
            show(activity.getSupportFragmentManager(), "GlobalPlayerDialogFragment");
        }
    }

    /**
     * Returns the referrer context whose scene initFromBundle set.
     */
    public ReferrerTracker getPlaybackInfo() {
        return argsHolder;
    }

    private TextView titleView;
    private TextView extraTitleView;
    private ImageView backgroundArtworkView;
    private ImageView artworkView;
    private TextView currentPositionView;
    private TextView durationView;
    private SeekBar progressBar;
    private TextView documentView;
    private TextView playbackSpeedView;
    private TextView playListView;
    private ImageView rewindView;
    private ImageView previousView;
    private ImageView playOrPauseView;
    private ImageView nextView;
    private ImageView fastForwardView;
    private DownloadButtonHelper playerHelper;
    private DefaultPlayerListener playbackListener;

    /**
     * True only between a user drag on the bar and its release. While true, updateProgress leaves
     * the bar and the position text alone.
     */
    private boolean isSeeking = false;
    /**
     * Non-null only while the periodic progress refresh is scheduled; see updatePlayingState.
     */
    private Timer progressTimer = null;

    /**
     * Image options built from the headline drawable, used for the foreground artwork.
     */
    private final DisplayImageOptions defaultArtwork = ImageUtils.topSquareOptions(R.drawable.artwork_headline);

    private GestureDetector gestureDetector;

    private float touchStartY;
    /**
     * Computed once, when the class is loaded; on a 1920 px tall screen it is 384 px. Releasing a
     * drag with the root view lower than this dismisses the dialog.
     */
    private final static float DRAG_THRESHOLD = ScreenUtils.getScreenHeight() / 5.f;


    @Override
    protected void onDestroyed() {
        // Drops the helper and detector created in initFromBundle.
        super.onDestroyed();
        playerHelper = null;
        gestureDetector = null;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A downward fling (end point below start) faster than 200 px per second dismisses the
            // dialog at once, whatever distance was covered.
            if (e2.getRawY() - e1.getRawY() > 0 && Math.abs(velocityY) > 200) {
                dismissAllowingStateLoss();
                return true;
            }
            return false;
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event reaches the detector first so flings are seen. Raw screen coordinates
            // drive the drag because the view itself moves while it is dragged.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // performClick keeps accessibility click handling working, since this listener
                    // consumes all events.
                    v.performClick();
                    // getY includes the translation applied during the drag, so this compares how
                    // far down the view now sits with a fifth of the screen height.
                    if (v.getY() > DRAG_THRESHOLD) {
                        dismissAllowingStateLoss();
                    } else {
                        restoreRootView();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveRootView(rootView, event.getRawY() - touchStartY);
                    break;
                default:
                    break;
            }
            return true;
        }

        private void moveRootView(View rootView, float translationY) {
            // Upward movement is ignored, so the view can only be pulled down from its resting
            // place.
            if (translationY > 0) {
                rootView.setTranslationY(translationY);
            }
        }

        private void restoreRootView() {
            // Animates translationY from the view's current Y back to 0 over 200 ms;
            // ObjectAnimator resolves the property name to setTranslationY.
            ObjectAnimator
                    .ofFloat(rootView, "TranslationY", rootView.getY(), 0.f)
                    .setDuration(200)
                    .start();
        }
    };
}
