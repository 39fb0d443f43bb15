/*
 * Shows a floating button over a column's course feed that scrolls the list back to a lesson
 * position reported by the feed adapter. The button appears once the first visible row is not the
 * FUNC row and the column has a non-empty URL, and it fades between partial and full opacity as
 * the list scrolls and settles. Its visibility is also written into the shared ColumnVoiceState,
 * so refreshButtonVisibility can restore it after the views are bound again. The same scroll can
 * be triggered by posting on RxBus a PositionHolder whose position equals the fragment's identity
 * hash. bindViews must run before any view logic has an effect.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.column.model.state.ColumnVoiceState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnCourseFeedAdapter;
import com.veltadex.fanta.feature.smallclass.model2.PositionHolder;

import rx.functions.Action1;
import rx.functions.Func1;

public class ScrollToLastPositionHelper extends SwipeRefreshListPresenter {

    /**
     * Created once in the constructor and added or removed by bindViews and unbindViews, so both
     * calls use the same instance.
     */
    private final RecyclerView.OnScrollListener scrollListener;

    private final ReferrerTracker dataSource;
    private final ColumnVoiceState column;

    private ConstraintLayout scrollContainer;
    private TextView lastPositionButton;
    private RecyclerView recyclerView;

    /**
     * Set true by bindViews once the views are looked up and false otherwise;
     * refreshButtonVisibility does nothing while it is false.
     */
    private boolean buttonShown;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public ScrollToLastPositionHelper(@NonNull FDSwipeRefreshListFragment fragment,
                                      @NonNull ReferrerTracker dataSource,
                                      @NonNull ColumnVoiceState column) {
        super(fragment);
        this.dataSource = dataSource;
        this.column = column;

        // The subscription is made before any views are bound; events arriving then do nothing
        // because scrollToLastPosition returns early without a RecyclerView.
        subscribeEvents();

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // fade the button in when the list rests and out while it scrolls
                if (scrollContainer != null
                    && scrollContainer.getVisibility() == View.VISIBLE) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        showAnimator.start();
                    } else {
                        hideAnimator.start();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Only a LinearLayoutManager can report the first visible position; with any other
                // layout manager the button is left as it is.
                if (layoutManager instanceof LinearLayoutManager) {
                    final int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                    final RecyclerView.ViewHolder holder = recyclerView
                        .findViewHolderForAdapterPosition(firstVisibleItemPosition);
                    // When no laid-out view matches the first visible position, the visibility is
                    // left unchanged.
                    if (holder == null) {
                        return;
                    }
                    final int typeStr = holder.getItemViewType();
                    ColumnCourseFeedAdapter.ItemViewType type = ColumnCourseFeedAdapter.ItemViewType.getItemViewType(typeStr);
                    // Example: while the FUNC row is the top visible row the button is hidden; as
                    // soon as any other row type is first, the button is shown.
                    if (ColumnCourseFeedAdapter.ItemViewType.FUNC != type) {
                        updateButtonVisibility(View.VISIBLE);
                    } else {
                        updateButtonVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void subscribeEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }

        fragment.addSubscription(fragment
            .bindLifecycle(RxBus.toObservable(PositionHolder.class))
            // only react to events addressed to this fragment
            .filter(new Func1<PositionHolder, Boolean>() {
                @Override
                public Boolean call(PositionHolder positionHolder) {
                    // Matching compares the holder's position value with the fragment's
                    // getIdentityHash, so the poster must put that hash in the position field.
                    return fragment.getIdentityHash() == positionHolder.getPosition();
                }
            })
            .subscribe(new Action1<PositionHolder>() {
                @Override
                public void call(PositionHolder positionHolder) {
                    scrollToLastPosition();
                }
            }, new IgnoreThrowableAction()));
    }

    /**
     * Showing needs both a VISIBLE request and a non-empty column URL; any other request or an
     * empty URL hides the container. The chosen state is stored with setGotoLatestPositionVisible,
     * which refreshButtonVisibility reads back.
     */
    private void updateButtonVisibility(int visibility) {
        if (scrollContainer == null) {
            return;
        }
        if (visibility == View.VISIBLE && !TextUtils.isEmpty(column.buildColumnUrl())) {
            scrollContainer.setVisibility(View.VISIBLE);
            column.setGotoLatestPositionVisible(true);

            ExposureEvents.trackView(lastPositionButton, dataSource);
            lastPositionButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int index, View v) {
                    scrollToLastPosition();
                }
            });
        } else {
            scrollContainer.setVisibility(View.GONE);
            column.setGotoLatestPositionVisible(false);
            // The click listener is removed while hidden and attached again on each show.
            lastPositionButton.setOnClickListener(null);
        }
    }

    private void scrollToLastPosition() {
        if (this.recyclerView == null) {
            return;
        }
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only ColumnCourseFeedAdapter can give the lesson position; any other or missing adapter
        // means no scroll.
        if (adapter == null || !(adapter instanceof ColumnCourseFeedAdapter)) {
            return;
        }
        final Integer location = ((ColumnCourseFeedAdapter) adapter).findLessonPosition();
        // A null position from findLessonPosition means there is nothing to scroll to.
        if (location != null) {
            recyclerView.smoothScrollToPosition(location);
        }
    }

    public void bindViews() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            scrollContainer = (ConstraintLayout) fragment.findView(R.id.cl_scroll_to_position);
            // The button is looked up in the whole fragment layout, not inside the container.
            lastPositionButton = (TextView) fragment.findView(R.id.tv_btn_to_last_position);
            recyclerView = (RecyclerView) fragment.findView(R.id.recycler_view);
            // The scroll listener is attached only when a RecyclerView is found; unbindViews
            // removes it again.
            if (this.recyclerView != null) {
                this.recyclerView.addOnScrollListener(scrollListener);
            }
            // Both animators run for 150 ms between alpha 0.6 and 1, so the button dims rather
            // than disappears while the list scrolls.
            showAnimator = ObjectAnimator.ofFloat(lastPositionButton, "alpha", 0.6f, 1);
            showAnimator.setDuration(150);
            hideAnimator = ObjectAnimator.ofFloat(lastPositionButton, "alpha", 1, 0.6f);
            hideAnimator.setDuration(150);
            buttonShown = true;
        } else {
            buttonShown = false;
        }
    }

    public void unbindViews() {
        scrollContainer = null;
        lastPositionButton = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = null;
        buttonShown = false;
    }

    /**
     * Reapplies the visibility stored in ColumnVoiceState after rebinding; a stored true still
     * needs a non-empty URL to show the button.
     */
    public void refreshButtonVisibility() {
        if (buttonShown) {
            if (column.isGotoLatestPositionVisible()) {
                updateButtonVisibility(View.VISIBLE);
            } else {
                updateButtonVisibility(View.GONE);
            }
        }
    }
}
