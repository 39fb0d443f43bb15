/*
 * Keeps the stock AppBarLayout scrolling and adds one check: when a fling-driven (non-touch)
 * nested scroll brings the app bar to either end of its travel, the nested scroll on the scrolling
 * view is stopped. Both nested-scroll callbacks run super first, so the offset read in
 * stopFlingAtEdge already includes this step's movement.
 */
package com.veltadex.fanta.feature.speech.view.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the vertical part the target could not consume is tested here.
        stopFlingAtEdge(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopFlingAtEdge(dy, child, target, type);
    }

    // 惯性滑动到达顶部或底部时停止嵌套滚动
    private void stopFlingAtEdge(int dy, AppBarLayout appBarLayout, View target, int type) {
        // Touch drags pass through unchanged; only non-touch scrolls can be stopped.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int topAndBottomOffset = this.getTopAndBottomOffset();
            // Offset 0 is fully expanded and minus the total scroll range is fully collapsed; with
            // a range of 300, a negative dy stops at 0 and a positive dy stops at -300.
            if (dy < 0 && topAndBottomOffset == 0 || dy > 0 && topAndBottomOffset == -appBarLayout.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

}
