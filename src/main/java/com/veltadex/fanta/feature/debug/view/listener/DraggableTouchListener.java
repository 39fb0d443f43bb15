/*
 * Touch listener that drags a view inside a FrameLayout parent by rewriting its layout margins. A
 * down event records the start time, the pointer position, the four margins and the largest
 * margins that keep the view inside the parent. Each move shifts one horizontal and one vertical
 * margin by the pointer's travel since the down, clamped to those bounds. The up event decides
 * whether the gesture is swallowed as a drag or passed on as a tap.
 */
package com.veltadex.fanta.feature.debug.view.listener;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 设置该类以使 View 可拖动，只能在 ViewParent 为 FrameLayout 时才生效。
 */
public final class DraggableTouchListener implements View.OnTouchListener {

    /** 按下时的时间戳 */
    private long downTime;

    /** 按下时手指相对屏幕左上角的坐标 */
    private float downRawX;

    private float downRawY;

    /** 按下时 View 左侧、右侧、顶部、底部的边距 */
    private int marginLeft;

    private int marginRight;

    private int marginTop;

    private int marginBottom;

    /** 水平方向可拖动的最大边距 */
    private int maxLeft;

    /** 垂直方向可拖动的最大边距 */
    private int maxTop;

    /** 当前是否处于拖动状态 */
    private boolean dragging;

    /**
     * Views not in a FrameLayout, or without FrameLayout params, fall through to false and are
     * never moved.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getParent() instanceof FrameLayout) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragging = false;
                    downTime = System.currentTimeMillis();
                    marginLeft = frameLayoutParams.leftMargin;
                    marginRight = frameLayoutParams.rightMargin;
                    marginTop = frameLayoutParams.topMargin;
                    marginBottom = frameLayoutParams.bottomMargin;
                    // Both bounds are negative when the view is larger than its parent; clamp then
                    // always yields that negative max.
                    maxLeft = ((FrameLayout) view.getParent()).getWidth() - view.getWidth();
                    maxTop = ((FrameLayout) view.getParent()).getHeight() - view.getHeight();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Any move event, even one with zero travel, marks the gesture as a drag.
                    dragging = true;
                    int deltaX = (int) (event.getRawX() - downRawX);
                    int deltaY = (int) (event.getRawY() - downRawY);
                    // A gravity of -1 is FrameLayout's unspecified value and takes the else
                    // branches, so leftMargin and topMargin move as for left/top gravity.
                    int gravity = frameLayoutParams.gravity;
                    // 处理左右边距：未指定或起始对齐时增加 leftMargin，居中、裁剪或末尾对齐时减少 rightMargin
                    if (gravity != -1
                            && (gravity & Gravity.LEFT) != Gravity.LEFT
                            && ((gravity & Gravity.CENTER) == Gravity.CENTER
                            || (gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL
                            || (gravity & Gravity.CLIP_HORIZONTAL) == Gravity.CLIP_HORIZONTAL
                            || (gravity & Gravity.END) == Gravity.END)) {
                        // For end-anchored views the right margin shrinks as the pointer moves
                        // right: marginRight 40 and deltaX 30 give 10, while deltaX 60 clamps to
                        // 0.
                        frameLayoutParams.rightMargin = clamp(marginRight - deltaX, maxLeft);
                    } else {
                        // Example with maxLeft 300: marginLeft 20 and deltaX 50 give 70; deltaX
                        // -40 gives -20, clamped to 0.
                        frameLayoutParams.leftMargin = clamp(marginLeft + deltaX, maxLeft);
                    }
                    // 处理上下边距：未指定或上对齐时增加 topMargin，居中、裁剪或下对齐时减少 bottomMargin
                    if (gravity != -1
                            && (gravity & Gravity.TOP) != Gravity.TOP
                            && ((gravity & Gravity.CENTER) == Gravity.CENTER
                            || (gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL
                            || (gravity & Gravity.CLIP_VERTICAL) == Gravity.CLIP_VERTICAL
                            || (gravity & Gravity.BOTTOM) == Gravity.BOTTOM)) {
                        frameLayoutParams.bottomMargin = clamp(marginBottom - deltaY, maxTop);
                    } else {
                        frameLayoutParams.topMargin = clamp(marginTop + deltaY, maxTop);
                    }
                    view.setLayoutParams(frameLayoutParams);
                    // Consuming move events keeps the view's own onTouchEvent from acting on them
                    // while dragging.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The up is consumed only after movement that lasted over 100 ms from the
                    // down, which keeps the view's click from firing; a quick or motionless touch
                    // returns false so the view's own handling still receives it.
                    return dragging
                            && ((System.currentTimeMillis() - downTime) > 100);
                }
            }
        }

        // Down events also reach this line and return false, letting the view's own touch handling
        // see the press.
        return false;
    }

    private int clamp(int x, int max) {
        return Math.min(Math.max(x, 0), max);
    }

}
