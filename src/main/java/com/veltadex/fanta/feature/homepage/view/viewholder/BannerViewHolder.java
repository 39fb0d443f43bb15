/*
 * Runs the homepage image carousel. bind builds a fresh looping BannerListAdapter for the items,
 * replaces the pager's page listener, installs the adapter, draws one progress dot per item and
 * starts a Timer that advances the pager. The page listener keeps the dots in step with the
 * selected page. It also pauses auto-advance while the user drags or the pager settles, and
 * restarts it once idle. The timer field is shared state: startAutoScroll and stopAutoScroll
 * cancel any existing timer before setting a new one.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltadex.api.client.model.BannerItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.adapter.FixedSpeedScroller;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.view.adapter.BannerListAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页图片轮播控件的 ViewHolder。
 */

public final class BannerViewHolder extends BaseRecyclerHolder {

    private final ViewPager pager;

    private final LinearLayout dots;

    private final boolean autoScroll;

    private final boolean loop;

    /**
     * Milliseconds before the first automatic advance of each newly scheduled timer.
     */
    private final int delay = 5000;

    /**
     * Used as both the timer's repeat interval and the page-turn animation duration, in
     * milliseconds.
     */
    private final int period = 1000;

    /**
     * Null while auto-advance is stopped. A scheduled Timer keeps running on its own thread until
     * it is cancelled.
     */
    private Timer timer;

    @NonNull
    private final ReferrerTracker tracker;

    public BannerViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);

        this.tracker = tracker;

        pager = (ViewPager) itemView.findViewById(R.id.view_pager_banner);
        dots = (LinearLayout) itemView.findViewById(R.id.linear_layout_progress_dots);

        // 强制设定为循环显示
        loop = true;

        //////////////////////////////////////////////////////////////////////////////
        //                                自动轮播控制                               //
        //////////////////////////////////////////////////////////////////////////////

        autoScroll = true;

        // 修改 ViewPager 翻页效果的时长
        FixedSpeedScroller spedScroller = new FixedSpeedScroller(pager.getContext());
        // Once installed, this scroller makes each animated page change take period ms instead of
        // the pager's default duration.
        spedScroller.setDuration(period);
        spedScroller.installOn(pager);

    }

    public void bind(@NonNull final List<BannerItem> items) {

        // Cancels the timer from any earlier bind before the adapter and items it captured are
        // replaced.
        stopAutoScroll();

        final BannerListAdapter adapter = new BannerListAdapter(items, tracker);
        adapter.setLoopEnabled(loop);

        // Removes the listener from a previous bind, which captured the old adapter and items.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Hidden dots mean there are fewer than two banners, so there is nothing to
                // highlight.
                if (dots.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < dots.getChildCount(); ++i) {
                        ImageView imageView = (ImageView) dots.getChildAt(i);
                        // The pager position of the looping adapter is mapped through
                        // getRealPosition before it is compared with the dot index.
                        if (i == adapter.getRealPosition(position)) {
                            imageView.setImageResource(R.drawable.oval_ffffff_6dp);
                        } else {
                            imageView.setImageResource(R.drawable.oval_66ffffff_6dp);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A user drag or an animated settle cancels the timer, and returning to idle
                // schedules a fresh one. The full delay therefore restarts after every page
                // change.
                if (ViewPager.SCROLL_STATE_DRAGGING == state || ViewPager.SCROLL_STATE_SETTLING == state) {
                    stopAutoScroll();
                } else if (ViewPager.SCROLL_STATE_IDLE == state) {
                    startAutoScroll(items, adapter);
                }
            }
        });

        // The adapter must be set before updateDots runs, because updateDots reads the pager's
        // current item.
        pager.setAdapter(adapter);
        updateDots(items, adapter);
        startAutoScroll(items, adapter);

    }

    private void updateDots(@NonNull final List<BannerItem> items, @NonNull BannerListAdapter adapter) {
        // Zero or one item hides the dots, and startAutoScroll likewise schedules no timer for
        // such lists.
        if (items.size() > 1) {
            dots.setVisibility(View.VISIBLE);

            dots.removeAllViews();
            for (int i = 0; i < items.size(); ++i) {
                ImageView image = (ImageView) LayoutInflater.from(dots.getContext())
                        .inflate(R.layout.item_homepage_2_banner_progress_dot, dots, false);
                // Only the dot for the current page gets the opaque drawable. The others keep
                // whatever the dot layout sets.
                if (i == adapter.getRealPosition(pager.getCurrentItem())) {
                    image.setImageResource(R.drawable.oval_ffffff_6dp);
                }
                dots.addView(image);
            }

        } else {
            dots.setVisibility(View.GONE);
        }
    }

    private void startAutoScroll(@NonNull final List<BannerItem> items, @NonNull final BannerListAdapter adapter) {

        // Cancelling first means a restart never leaves two timers firing.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (autoScroll && items.size() > 1) {
            timer = new Timer();
            // The first run comes after delay ms, then repeats every period ms. Each animated
            // advance passes through SETTLING and then IDLE, which cancels this timer and
            // schedules a new one, so advances end up about delay ms apart.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own thread, so the pager is only touched
                    // inside a Runnable posted to the view's UI thread.
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (items.size() > 1) {
                                int position = pager.getCurrentItem();
                                position = position + 1;
                                // Past the last looped page, the pager jumps without animation to
                                // the index getRealCount returns. The timer is then restarted
                                // explicitly.
                                if (position < adapter.getCount()) {
                                    pager.setCurrentItem(position, true);
                                } else {
                                    pager.setCurrentItem(adapter.getRealCount(), false);
                                    startAutoScroll(items, adapter);
                                }
                            }
                        }
                    });
                }
            }, delay, period);
        }

    }

    public void stopAutoScroll() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

}
