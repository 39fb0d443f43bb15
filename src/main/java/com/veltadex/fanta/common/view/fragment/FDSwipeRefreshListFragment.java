/*
 * Base fragment for a list screen. During initView it finds a SwipeRefreshLayout, a RecyclerView
 * and an optional no-data TextView, attaches an adapter made by the subclass, sends pull gestures
 * to refresh, and sends scroll stops at the bottom to loadMore. Both entry points check and set
 * the shared isLoading flag, so only one load runs at a time. loadMode decides which of the two
 * may run and whether the pull gesture is enabled. The subclass's onRefreshStart or
 * onLoadMoreStart must end with stopLoading, which clears the flag, hides the spinner and updates
 * the empty hint from the adapter's item count.
 */
package com.veltadex.fanta.common.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;

/**
 * 下拉刷新、上拉加载更多的列表页面基类。
 * 加载模式："refresh" 只能下拉刷新，"both" 还能在滑到底部时加载更多，"more" 只能加载更多。
 * 子类在 onRefreshStart / onLoadMoreStart 中发起请求，结束时调用 setRequestSuccess 和 stopLoading。
 */
public abstract class FDSwipeRefreshListFragment<RA extends RecyclerView.Adapter> extends FDFragment {

    /**
     * Modes are compared with equals, so any other string passed to setLoadMode allows refresh
     * like MODE_REFRESH but blocks loadMore.
     */
    public static final String MODE_REFRESH = "refresh";
    public static final String MODE_BOTH = "both";
    public static final String MODE_MORE = "more";

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected RA adapter;
    /**
     * 同 adapter
     */
    protected RA shimmerRecyclerAdapter;
    protected TextView emptyView;

    /**
     * 正在加载（刷新或加载更多）时为 true，此时新的加载请求被忽略
     */
    protected boolean isLoading;

    /**
     * Defaults to refresh-only, and setLoadMode maps null back to this value; initView reads it,
     * so a mode set before the view exists still enables or disables the pull gesture.
     */
    private String loadMode = MODE_REFRESH;
    private boolean requestSuccess;
    /**
     * initView does not apply this id, so it reaches the RecyclerView only when set while the view
     * exists.
     */
    private int recyclerBackgroundResource;

    /**
     * Called once per initView, and only when the layout has a recycler_view; the result is also
     * stored as shimmerRecyclerAdapter.
     */
    protected abstract RA createAdapter();

    /**
     * The default ends the load at once, so a subclass that fetches data overrides this and calls
     * stopLoading when its request finishes; refresh has already set isLoading and queued the
     * spinner.
     */
    protected void onRefreshStart() {
        stopLoading();
    }

    /**
     * loadMore has set isLoading without showing the spinner, so until stopLoading runs, every
     * later refresh or loadMore is ignored.
     */
    protected void onLoadMoreStart() {
        stopLoading();
    }

    /**
     * 默认布局：只有下拉刷新的列表和空白提示，适用于嵌在其他页面中的列表
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    protected String getNoDataText() {
        return "暂无内容";
    }

    /**
     * 空白提示的 view id，默认 text_view_no_data_hint
     */
    protected int getNoDataViewId() {
        return R.id.text_view_no_data_hint;
    }

    protected int getShimmerItemLayoutId() {
        return 0;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        recyclerView = findView(R.id.recycler_view);
        // The hint may be any View, but only a TextView is kept; otherwise emptyView stays null
        // and updateEmptyView does nothing.
        View noDataView = findView(getNoDataViewId());
        emptyView = noDataView instanceof TextView ? (TextView) noDataView : null;
        if (recyclerView != null) {
            layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            adapter = createAdapter();
            shimmerRecyclerAdapter = adapter;
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Every scroll step's vertical amount is forwarded unless a subclass turns
                    // tracking off.
                    if (isScrollTrackingEnabled()) {
                        PlayerEntryController.getInstance().onScroll(dy);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    // 停止滚动在底部，且列表可以向上滚动（超过一屏）时加载更多
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && !rv.canScrollVertically(1)
                            && rv.canScrollVertically(-1)) {
                        // Example: ten rows that fit on one screen cannot scroll either way, so
                        // canScrollVertically(-1) is false and no load-more fires; loadMore then
                        // also filters by mode and isLoading.
                        loadMore();
                    }
                }
            });
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setEnabled(!MODE_MORE.equals(loadMode));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Goes through refresh, so a pull during a running load is ignored.
                    refresh();
                }
            });
        }
    }

    /**
     * 列表滚动时是否通知播放入口（PlayerEntryController），默认通知
     */
    protected boolean isScrollTrackingEnabled() {
        return true;
    }

    /**
     * 上次刷新是否成功，同 getRequestSuccess
     */
    protected final Boolean bindHomeClick() {
        return requestSuccess;
    }

    /**
     * 页面标识，与事件中的 pageId 比较，同 getIdentityHash
     */
    public int getPageId() {
        return getIdentityHash();
    }

    /**
     * 自动刷新，默认同 refresh
     */
    protected void autoRefresh() {
        refresh();
    }

    public final String getLoadMode() {
        return loadMode;
    }

    public final void setLoadMode(String loadMode) {
        // Null becomes MODE_REFRESH; any other string is stored as given.
        this.loadMode = loadMode == null ? MODE_REFRESH : loadMode;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(!MODE_MORE.equals(this.loadMode));
        }
    }

    public final void setRequestSuccess(boolean requestSuccess) {
        this.requestSuccess = requestSuccess;
    }

    public final boolean getRequestSuccess() {
        return requestSuccess;
    }

    public final boolean isRequestSuccess() {
        return requestSuccess;
    }

    public final boolean isRefreshSucceeded() {
        return requestSuccess;
    }

    /**
     * 同 getLoadMode
     */
    public final String getMode() {
        return loadMode;
    }

    /**
     * 同 setLoadMode
     */
    public final void setMode(String mode) {
        setLoadMode(mode);
    }

    /**
     * 上次刷新是否成功，同 bindHomeClick
     */
    public final Boolean getIsRefreshDataSuccessfullyForLastTime() {
        return requestSuccess;
    }

    public final void setIsRefreshDataSuccessfullyForLastTime(Boolean success) {
        // Null is stored as false.
        this.requestSuccess = success != null && success;
    }

    /**
     * 下拉刷新：显示刷新圈并调用 onRefreshStart；正在加载时忽略
     */
    public final void refresh() {
        // Refused during any load, in more-only mode, and while there is no RecyclerView, either
        // before initView or after clearRootView.
        if (isLoading || MODE_MORE.equals(loadMode) || recyclerView == null) {
            return;
        }
        // isLoading is set before the hook runs, so if onRefreshStart calls stopLoading at once,
        // the posted spinner task finds isLoading false and leaves the spinner hidden.
        startLoading();
        onRefreshStart();
    }

    public final void startRefresh() {
        refresh();
    }

    public final void refreshData() {
        refresh();
    }

    /**
     * 加载更多：只在 "both" 或 "more" 模式下进行；正在加载时忽略
     */
    public final void loadMore() {
        // Unlike refresh, there is no RecyclerView check and no spinner; only the mode and
        // isLoading gate it.
        if (isLoading || !(MODE_BOTH.equals(loadMode) || MODE_MORE.equals(loadMode))) {
            return;
        }
        isLoading = true;
        onLoadMoreStart();
    }

    public final void startLoading() {
        isLoading = true;
        // The spinner is shown from a posted task, and only when a pull gesture is not already
        // showing it.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the task runs, because stopLoading may have run in between
                    // and clearRootView may have nulled the layout.
                    if (isLoading && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * 结束加载：收起刷新圈，列表为空时显示 getNoDataText
     */
    public final void stopLoading() {
        // Clears the flag whether or not a spinner was shown, so this also ends a load-more.
        isLoading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The hint follows the adapter's count at this moment, so a subclass should update the
        // adapter before calling stopLoading.
        updateEmptyView();
    }

    public final void finishRefresh() {
        stopLoading();
    }

    private void updateEmptyView() {
        // Does nothing when the layout has no TextView hint or no adapter was created.
        if (emptyView == null || adapter == null) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            // Read on every empty result, so an override can change the text between loads.
            emptyView.setText(getNoDataText());
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public RA getAdapter() {
        return adapter;
    }

    public final int getRecyclerBackgroundResource() {
        return recyclerBackgroundResource;
    }

    public final void setRecyclerBackgroundResource(int resId) {
        recyclerBackgroundResource = resId;
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(resId);
        }
    }

    /**
     * Unlike the resource id, the color is not stored, so it applies only to the current
     * RecyclerView.
     */
    public final void setRecyclerBackgroundColor(int color) {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(color);
        }
    }

    @Override
    protected void clearRootView() {
        // Drops the view references so that methods which null-check them skip their view work;
        // adapter, isLoading and loadMode are kept.
        super.clearRootView();
        swipeRefreshLayout = null;
        recyclerView = null;
        layoutManager = null;
        emptyView = null;
        shimmerRecyclerAdapter = null;
    }
}
