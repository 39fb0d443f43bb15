/*
 * Scroller that ignores any requested duration and runs every scroll for a fixed time, 250 ms
 * unless setDuration changes it; installOn swaps it into a ViewPager so page changes animate at
 * that speed.
 */
package com.veltadex.fanta.common.view.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import com.veltadex.fanta.common.DebugLog;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {

    private int duration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int unused) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Affects only scrolls started after the call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Writes this scroller into ViewPager's private mScroller field by reflection; on failure it
     * only logs, and the pager keeps its own scroller.
     */
    public void installOn(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            DebugLog.debugTag("Exception", e.getMessage());
        }
    }

}
