/*
 * Runs the function bar above a swipe-refresh list, which holds a total-count label and a filter
 * label that opens a popup of filter choices. The constructor subscribes to ViewPositionEvent on
 * RxBus, limited to this fragment's page id, so other code can open the same popup at its own
 * anchor view. bindViews caches the views and attaches a scroll listener, refresh fills them from
 * ColumnFilterState, and unbindViews releases them. refresh does nothing until bindViews has run
 * with a live fragment. While the list scrolls, the bar hides whenever the first visible row is a
 * renewal or prompt row.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.PopupWindowHelper;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.ViewPositionEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnFilterState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnPresenterFeedAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能块类
 */
public final class ColumnFuncBarPresenter extends SwipeRefreshListPresenter {

    /**
     * True only between a bindViews that found a fragment and the next unbindViews. It keeps
     * refresh from touching view fields that are still null.
     */
    private boolean bound;
    private final ColumnFilterState feedModel;
    private final ReferrerTracker trackingModel;

    private ConstraintLayout funcBarLayout;
    private TextView totalCountView;
    private TextView filterView;
    private RecyclerView recyclerView;

    public ColumnFuncBarPresenter(FDSwipeRefreshListFragment fragment, ColumnFilterState feedModel, ReferrerTracker trackingModel) {
        super(fragment);
        this.feedModel = feedModel;
        this.trackingModel = trackingModel;
        bindEvents();
    }

    /**
     * The subscription is made only if a fragment exists at construction time. It is wrapped by
     * bindLifecycle, handed to addSubscription, and any error goes to IgnoreThrowableAction.
     */
    private void bindEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment
                            .bindLifecycle(RxBus.toObservable(ViewPositionEvent.class))
                            .filter(new rx.functions.Func1<ViewPositionEvent, Boolean>() {
                                @Override
                                public Boolean call(ViewPositionEvent viewPositionEvent) {
                                    // The fragment is read again when each event arrives. Events
                                    // that arrive after the fragment is gone, or that carry
                                    // another page id, are dropped before they can open a popup.
                                    FDSwipeRefreshListFragment current = getFragment();
                                    return current != null && current.getPageId() == viewPositionEvent.getPageId();
                                }
                            })
                            .subscribe(new rx.functions.Action1() {
                                @Override
                                public void call(Object o) {
                                    handleEvent((ViewPositionEvent) o);
                                }

                                public void handleEvent(ViewPositionEvent event) {
                                    showFilterPopup(event.getAnchorView());
                                }
                            }, new IgnoreThrowableAction()));
        }
    }

    /**
     * bound becomes true whenever the fragment exists, even if no RecyclerView is found. In that
     * case only the scroll listener is skipped.
     */
    public void bindViews() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            funcBarLayout = (ConstraintLayout) fragment.findView(R.id.cl_func_bar);
            totalCountView = (TextView) funcBarLayout.findViewById(R.id.tv_total_count);
            filterView = (TextView) funcBarLayout.findViewById(R.id.tv_filter);
            recyclerView = (RecyclerView) fragment.findView(R.id.recycler_view);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
            bound = true;
        } else {
            bound = false;
        }
    }

    /**
     * The scroll listener is removed before the reference is dropped, so the list stops calling
     * back into this presenter. This is harmless to call without a prior bindViews.
     */
    public void unbindViews() {
        funcBarLayout = null;
        filterView = null;
        totalCountView = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        bound = false;
    }

    /**
     * The total count is formatted into the label, so a count of 12 gives "共12条内容". Each refresh
     * rebinds the tracker and sets a fresh click listener, which replaces the previous one on the
     * view.
     */
    public void refresh() {
        if (bound) {
            totalCountView.setText(String.format(Locale.getDefault(), "共%d条内容", feedModel.getTotalCount()));
            filterView.setText(feedModel.getFilterLabel());
            ExposureEvents.bindTracker(filterView, trackingModel);
            filterView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    showFilterPopup(view);
                }
            });
        }
    }

    /**
     * Builds one popup item per key/label pair. The item whose key equals the current filter key
     * is marked selected, and getPosition from the base presenter is passed through to the popup.
     */
    private void showFilterPopup(View anchor) {
        List<PopupWindowItemModel> filters = new ArrayList<>();
        // The loop is capped at the shorter array so unequal lengths never index past either one.
        // With 4 keys and 3 labels, 3 items are built.
        int labelNumber = Math.min(ColumnFilterState.FILTER_KEYS.length, ColumnFilterState.FILTER_LABELS.length);
        for (int i = 0; i < labelNumber; i++) {
            String filterId = ColumnFilterState.FILTER_KEYS[i];
            String filterTitle = ColumnFilterState.FILTER_LABELS[i];
            filters.add(new PopupWindowItemModel(filterId, filterTitle, filterId.equals(feedModel.getFilterKey())));
        }
        PopupWindowHelper.getInstance().show(anchor, R.color.color_f85f48, R.drawable.icon_arrow_down, R.drawable.icon_arrow_up, filters, getPosition());
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only a LinearLayoutManager is handled. With any other layout manager, the bar's
            // visibility is left unchanged.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // When the list is empty, the first visible position is -1 and no view holder is
                // found, so visibility stays as it was.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                // 列表为空时没有可见的条目
                if (viewHolder != null) {
                    int viewType = viewHolder.getItemViewType();
                    ColumnPresenterFeedAdapter.ItemViewType itemViewType = ColumnPresenterFeedAdapter.ItemViewType.getItemViewType(viewType);
                    // RENEWAL and PROMPT rows hide the bar, and every other row type shows it
                    // again.
                    if (ColumnPresenterFeedAdapter.ItemViewType.RENEWAL == itemViewType
                            || ColumnPresenterFeedAdapter.ItemViewType.PROMPT == itemViewType) {
                        funcBarLayout.setVisibility(View.GONE);
                    } else {
                        funcBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

}
