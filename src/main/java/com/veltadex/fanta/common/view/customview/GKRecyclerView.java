/*
 * RecyclerView whose height measures to fit all of its laid-out content instead of a bounded
 * window, with the width left to the parent.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GKRecyclerView extends RecyclerView {
    public GKRecyclerView(Context context) {
        super(context);
    }

    public GKRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GKRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces only the height spec. AT_MOST with a value far above any screen lets the layout
     * manager report full content height, and the shift by two keeps that value out of
     * MeasureSpec's mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容完全展开，不再自身滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
