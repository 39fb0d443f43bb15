/*
 * Makes a smooth scroll stop with the target item's start a fixed number of pixels past the start
 * of the list's visible area. setOffset stores that distance, and each smoothScrollToPosition call
 * builds a new scroller holding the value set at that moment, so the offset must be set before the
 * scroll starts.
 */
package com.veltadex.fanta.feature.coursera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class Smooth2TopLayoutManager extends LinearLayoutManager {

    /**
     * Pixels added after aligning starts; zero puts the item's start exactly on the box start.
     */
    private int offset = 0;

    public Smooth2TopLayoutManager(Context context) {
        super(context);
    }

    public Smooth2TopLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public Smooth2TopLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller scroller = new OffsetSmoothScroller(recyclerView.getContext(), offset);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private static class OffsetSmoothScroller extends LinearSmoothScroller {

        private final int offset;

        OffsetSmoothScroller(Context context, int offset) {
            super(context);
            this.offset = offset;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and viewEnd and always aligns starts: with boxStart 0,
            // viewStart 300 and offset 40 this returns -260, so the item settles 40 pixels below
            // the top.
            return (boxStart - viewStart + offset);
        }

    }

}
