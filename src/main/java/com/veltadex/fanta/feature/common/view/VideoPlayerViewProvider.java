/*
 * Lets a screen hand out its currently visible video player view to callers that control playback.
 */
package com.veltadex.fanta.feature.common.view;

import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;

/**
 * 提供当前可见的视频播放视图，没有时为 null
 */
public interface VideoPlayerViewProvider {

    FantaVideoPlayerView getVideoPlayerView();
}
