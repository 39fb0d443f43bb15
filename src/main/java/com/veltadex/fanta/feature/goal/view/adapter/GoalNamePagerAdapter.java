/*
 * ViewPager adapter that shows goal names as pages, each with a joined marker and a text color
 * that marks the selected page. Pages are snapshots of the GoalCardList's non-null goals, built at
 * construction and on refresh, each tagged with the list's current item position at build time.
 * When the list's animation flag is set, the first page instantiated plays the join or leave
 * animation and clears the flag, so one page animates per setting of the flag. getItemPosition
 * returns POSITION_NONE, so refresh makes the pager recreate every page view.
 */
package com.veltadex.fanta.feature.goal.view.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.goal.model.data.GoalCardList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoalNamePagerAdapter extends PagerAdapter {

    @NonNull
    private final GoalCardList goalCardList;

    @NonNull
    private final ReferrerTracker actionHandler;

    private List<GoalPageItem> pages;

    public GoalNamePagerAdapter(@NonNull GoalCardList goalCardList, @NonNull ReferrerTracker actionHandler) {
        this.goalCardList = goalCardList;
        this.actionHandler = actionHandler;
        this.pages = Collections.emptyList();
        buildPages();
    }

    private void buildPages() {
        List<GoalPageItem> items = new ArrayList<>();
        List<Goal> list = goalCardList.getItems();
        // Read once per build and shared by all pages, so a new selected position changes colors
        // only after refresh.
        int currentPosition = goalCardList.getCurrentItemPosition();
        if (!ListUtils.isEmpty(list)) {
            for (Goal goal : list) {
                if (goal == null) {
                    continue;
                }
                items.add(new GoalPageItem(goal, currentPosition));
            }
        }
        this.pages = items;
    }

    public void refresh() {
        buildPages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        View itemView = ViewInflater.inflate(R.layout.item_goal_name, container, false);
        // The view is added to the container and returned as the page key, which isViewFromObject
        // compares and destroyItem removes.
        container.addView(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view_goal_name);
        TextView textView = (TextView) itemView.findViewById(R.id.text_view_goal_name);
        GoalPageItem item = pages.get(position);
        Goal goal = item.getGoal();
        // Each load creates new animation instances, so listeners set by startInSequence stay with
        // this page; the casts require each resource to define the matching animation type.
        ScaleAnimation toBig = (ScaleAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_scale_to_big);
        ScaleAnimation toNormal = (ScaleAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_scale_to_normal);
        ScaleAnimation toBigToRight = (ScaleAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_scale_normal_to_big);
        ScaleAnimation toBigDisappear = (ScaleAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_scale_to_disappear);
        TranslateAnimation textLeftTranslateToLeft = (TranslateAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_translate_left);
        TranslateAnimation textRightTranslateToLeft = (TranslateAnimation) AnimationUtils.loadAnimation(container.getContext(), R.anim.goal_translate_right);
        // A null participant flag counts as not joined, which hides the marker.
        boolean participant = BooleanUtils.valueOrFalse(goal.getParticipant());
        imageView.setVisibility(participant ? View.VISIBLE : View.GONE);
        // Joined: the text slides and the marker grows then returns to normal size. Not joined:
        // the marker grows then disappears while the text slides.
        if (goalCardList.isNeedAnimation()) {
            if(participant) {
                textView.startAnimation(textRightTranslateToLeft);
                startInSequence(imageView, toBig, toNormal);
            } else {
                startInSequence(imageView, toBigToRight, toBigDisappear);
                textView.startAnimation(textLeftTranslateToLeft);
            }
            // Cleared here so later pages and recreated pages do not replay the animation.
            goalCardList.setNeedAnimation(false);
        }
        textView.setText(goal.getName());
        // Dark text only when the page index equals the stored position: with position 2, page 2
        // is dark and the others light.
        textView.setTextColor(Color.parseColor(position == item.getPosition() ? "#333333" : "#c4c4c4"));

        // Exposure is tracked each time a page view is created, including recreations after
        // refresh.
        ExposureEvents.trackView(itemView, actionHandler);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int which, View view) {
                // Smooth-scrolls to the clicked page, only when the container is a ViewPager.
                if (container instanceof ViewPager) {
                    ((ViewPager) container).setCurrentItem(position, true);
                }
            }
        });
        return itemView;
    }

    /**
     * Chains two animations on one view: the second starts when the first ends. It replaces any
     * listener already set on the first.
     */
    private static void startInSequence(final View view, Animation first, final Animation second) {
        first.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(second);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(first);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // All but the last page take 0.83 of the width, so the next page peeks in; e.g. with 4
        // pages, pages 0 to 2 use 0.83 and page 3 uses 1.
        return position == getCount() - 1 ? 1f : 0.83f;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so new names,
        // colors and markers show.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * A goal paired with the selected position captured when the pages were built.
     */
    private static final class GoalPageItem {
        private final Goal goal;
        private final int position;

        GoalPageItem(Goal goal, int position) {
            this.goal = goal;
            this.position = position;
        }

        Goal getGoal() {
            return goal;
        }

        int getPosition() {
            return position;
        }
    }
}
