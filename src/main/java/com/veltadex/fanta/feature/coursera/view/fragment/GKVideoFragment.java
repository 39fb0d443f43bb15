/*
 * Shows a full-screen video view by attaching the shared PlayerController player to its own
 * FantaVideoPlayerView. While shown it forces landscape or reverse landscape with fullscreen mode,
 * and it returns to portrait on hide or teardown. newInstance records whether the player was
 * playing at creation, and initView applies that state again. The back button, the full-screen
 * button and any EmptyEvent on the bus while the screen is resumed and visible each close it.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.FullscreenUtil;
import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyEvent;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

import rx.functions.Action1;

/**
 全屏播放器
 */
public final class GKVideoFragment extends FDFragment {

    private boolean reverseLandscape;
    private boolean playWhenReady;
    private FantaVideoPlayerView videoPlayerView;

    public static GKVideoFragment newInstance(boolean reverseLandscape) {
        Bundle args = new Bundle();
        // Captured when the fragment is created, not when it is shown.
        args.putBoolean("play-when-ready", PlayerController.getInstance().isPlaying());
        args.putBoolean("is-reverse-landscape", reverseLandscape);
        GKVideoFragment fragment = new GKVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments both flags default to false, so playback is paused and normal
        // landscape is used.
        playWhenReady = args != null && args.getBoolean("play-when-ready");
        reverseLandscape = args != null && args.getBoolean("is-reverse-landscape");
    }

    @Override
    protected void initData() {
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyEvent.class))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object event) {
                        // A hidden or paused instance ignores the event.
                        if (isResumed() && isVisible()) {
                            goBack();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setFullScreen(true);
        videoPlayerView = (FantaVideoPlayerView) findView(R.id.fanta_video_player_full_screen_view);
        ImageView fullScreenImageView = (ImageView) videoPlayerView.findViewById(R.id.image_view_full_screen);
        ImageView backImageView = (ImageView) videoPlayerView.findViewById(R.id.image_view_back);
        backImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                goBack();
            }
        });
        videoPlayerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                // When the view asks to prepare playback, the shared controller resumes it.
                PlayerController.getInstance().resumePlayback();
            }
        });
        // Binds the shared player to this screen's view.
        FantaVideoPlayerView.attachPlayer(PlayerController.getInstance().getPlayer(), null, videoPlayerView);
        // Applies the playing state recorded in newInstance.
        PlayerController.getInstance().setPlaying(playWhenReady);
        fullScreenImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                goBack();
            }
        });
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        setFullScreen(true);
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        setFullScreen(false);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        if (videoPlayerView != null) {
            // Unbinds the shared player from this view before the reference is dropped.
            videoPlayerView.setPlayer(null);
            videoPlayerView = null;
        }
        // Returns the activity to portrait without fullscreen when the view is torn down.
        setFullScreen(false);
    }

    private void setFullScreen(boolean fullScreen) {
        FragmentActivity activity = getActivity();
        // Does nothing when the fragment is detached.
        if (activity != null) {
            int orientation;
            boolean portrait = false;
            if (fullScreen) {
                orientation = reverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                portrait = true;
            }
            activity.setRequestedOrientation(orientation);
            // Fullscreen is the inverse of portrait: on for either landscape orientation and off
            // for portrait.
            FullscreenUtil.setFullscreen(activity, !portrait);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gk_video;
    }
}
