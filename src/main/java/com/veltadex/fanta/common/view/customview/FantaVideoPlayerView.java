/*
 * A PlayerView that adds two static aliases for PlayerView.switchTargetView. That library call
 * moves a player's output from one PlayerView to another, so a single player can appear in a list,
 * a detail page or full screen.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * 视频播放视图。同一个播放器在列表、详情和全屏之间切换显示时，用 switchTargetView 把画面移到新的视图上。
 */
public class FantaVideoPlayerView extends PlayerView {

    public FantaVideoPlayerView(Context context) {
        super(context);
    }

    public FantaVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FantaVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * bindPlayer and attachPlayer are the same call; the old and new views are passed on in the
     * same order.
     */
    public static void bindPlayer(Player player, PlayerView oldPlayerView, PlayerView newPlayerView) {
        switchTargetView(player, oldPlayerView, newPlayerView);
    }

    public static void attachPlayer(Player player, PlayerView oldPlayerView, PlayerView newPlayerView) {
        switchTargetView(player, oldPlayerView, newPlayerView);
    }
}
