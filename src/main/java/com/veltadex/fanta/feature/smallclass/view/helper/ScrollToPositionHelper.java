/*
 * Shows a floating bar whose button smoothly scrolls the class home list to the position
 * ClassHomeAdapter.findActivityPosition() returns. A scroll listener attached in bind() shows the
 * bar when the first visible row is not the top image and hides it otherwise, and it fades the
 * button between 0.6 and full alpha as scrolling starts and stops. The bar state is mirrored in
 * ClassHomeModel so refresh() can restore it after a rebind. Scrolling can also be triggered by
 * PositionHolder events on the RxBus whose value matches this fragment's identity hash.
 */
package com.veltadex.fanta.feature.smallclass.view.helper;

import android.animation.ObjectAnimator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.model2.PositionHolder;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassHomeAdapter;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @file   com.veltadex.fanta.feature.smallclass.view.helper
 *
 * @brief  滑动到指定位置辅助类
 */
public final class ScrollToPositionHelper extends SwipeRefreshListPresenter {

    private final ReferrerTracker tracker;
    private final ClassHomeModel classModel;

    /**
     * Set by a bind() that found the fragment and cleared by unbind(); refresh() acts only while
     * it is true.
     */
    private boolean bound;

    private RecyclerView recyclerView;

    private ConstraintLayout scrollToPositionBar;
    private TextView toLastPositionButton;

    /**
     * Built once in the constructor so the same instance can be added in bind() and removed in
     * unbind().
     */
    private final RecyclerView.OnScrollListener scrollListener;

    /**
     * Created in bind(). The listener starts them only while the bar is visible, which requires
     * bind() to have set the bar.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public ScrollToPositionHelper(FDSwipeRefreshListFragment fragment,
                                  ReferrerTracker tracker,
                                  ClassHomeModel classModel) {
        super(fragment);
        this.tracker = tracker;
        this.classModel = classModel;

        subscribeEvents();

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A null bar means the helper is unbound, so the animators are not touched.
                if (scrollToPositionBar != null) {
                    if (scrollToPositionBar.getVisibility() == View.VISIBLE) {
                        // The button returns to full opacity when the list comes to rest, and dims
                        // to 0.6 during any drag or fling.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showAnimator.start();
                        } else {
                            hideAnimator.start();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    // If no holder is found for the first visible position, the bar keeps its
                    // current state.
                    if (holder == null) {
                        return;
                    }
                    int itemType = holder.getItemViewType();
                    // The bar is offered as soon as the top-image row is no longer first, and
                    // removed while it is first. This runs on every scroll callback, so
                    // updateVisibility() is called repeatedly during a scroll.
                    if (ClassHomeAdapter.ItemViewType.TOP_IMG != ClassHomeAdapter.ItemViewType
                            .getItemViewType(itemType)) {
                        updateVisibility(View.VISIBLE);
                    } else {
                        updateVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void subscribeEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(PositionHolder.class))
                            .filter(new Func1<PositionHolder, Boolean>() {
                                @Override
                                public Boolean call(PositionHolder positionHolder) {
                                    // Only events whose position value equals this fragment's
                                    // identity hash pass the filter.
                                    return fragment.getIdentityHash() == positionHolder.getPosition();
                                }
                            })
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    onPositionHolder((PositionHolder) o);
                                }

                                public void onPositionHolder(PositionHolder courseRequest) {
                                    scrollToLastPosition();
                                }
                            }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Each call writes the outcome into the model, which refresh() replays later. A VISIBLE call
     * also registers the button for exposure tracking and sets a new click listener; any other
     * call clears the listener.
     */
    private void updateVisibility(int visibility) {
        // 防止调用时未进行绑定
        if (scrollToPositionBar != null) {
            // A VISIBLE request without a non-empty class identifier falls through to the GONE
            // branch, so the bar never shows for a model with no identifier.
            if (visibility == View.VISIBLE && !TextUtils.isEmpty(classModel.getClassIdentifier())) {
                scrollToPositionBar.setVisibility(View.VISIBLE);
                classModel.setGotoLatestPositionVisible(true);
                ExposureEvents.trackView(toLastPositionButton, tracker);
                toLastPositionButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        scrollToLastPosition();
                    }
                });
            } else {
                scrollToPositionBar.setVisibility(View.GONE);
                classModel.setGotoLatestPositionVisible(false);
                toLastPositionButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Works only while a recycler view is bound and its adapter is a ClassHomeAdapter.
     */
    private void scrollToLastPosition() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null && adapter instanceof ClassHomeAdapter) {
                final ClassHomeAdapter classHomeAdapter = (ClassHomeAdapter) adapter;
                Integer position = classHomeAdapter.findActivityPosition();
                // When findActivityPosition() returns null, the list is not scrolled.
                if (position != null) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }
    }

    /**
     * The listener is attached only if the recycler view exists, but the animators are always
     * built. The show animator goes from 0.6 to 1 and the hide animator from 1 to 0.6 on the
     * button's alpha, each over 150 ms.
     */
    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {

            scrollToPositionBar = fragment.findView(R.id.cl_scroll_to_position);
            toLastPositionButton = fragment.findView(R.id.tv_btn_to_last_position);
            recyclerView = fragment.findView(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }

            showAnimator = ObjectAnimator.ofFloat(toLastPositionButton, "alpha", 0.6F, 1F);
            showAnimator.setDuration(150);
            hideAnimator = ObjectAnimator.ofFloat(toLastPositionButton, "alpha", 1F, 0.6F);
            hideAnimator.setDuration(150);
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * Detaching the listener stops scroll callbacks into this helper. The animators are not
     * cleared but go unused until the next bind() replaces them.
     */
    public void unbind() {
        scrollToPositionBar = null;
        toLastPositionButton = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;

        bound = false;
    }

    /**
     * Replays the state stored in the model instead of inspecting the list, so the bar comes back
     * after a rebind without needing a scroll. A VISIBLE replay still requires a class identifier.
     */
    public void refresh() {
        if (bound) {
            if (classModel.isGotoLatestPositionVisible()) {
                updateVisibility(View.VISIBLE);
            } else {
                updateVisibility(View.GONE);
            }
        }
    }
}
