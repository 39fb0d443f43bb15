/*
 * Base list fragment that wires a SwipeRefreshLayout and a RecyclerView to two entry points:
 * pulling down calls refreshData, and scrolling to the bottom calls loadMore. Both entry points
 * check the load mode and the isLoading flag, start the spinner, and then call the subclass hook
 * onRefresh2 or onLoadMore. Each hook must end with stopLoading to clear the flag. finishLoading
 * hides the spinner after a delay and then shows or hides the no-data hint based on the adapter's
 * item count.
 */
package com.veltadex.fanta.feature.common.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;

/**
 * 下拉列表基类，如果列表需要下拉刷新和加载更多，请继承此类
 */

public abstract class SwipeRefreshListFragment<RA extends RecyclerView.Adapter> extends GKBaseFragment {


    /**
     * Set at the end of initViews; refresh and load-more calls made before then are ignored.
     */
    private boolean initialized;
    private LoadMode loadMode;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected RA adapter;
    protected TextView noDataHintView;
    //为设置动画控制刷新框消失
    protected boolean isLoading;

    protected final LoadMode getLoadMode() {
        return loadMode;
    }

    protected final void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialized = false;
        isLoading = false;
        // BOTH is the default; a subclass may narrow it with setLoadMode after calling
        // super.onCreate.
        setLoadMode(LoadMode.BOTH);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    protected int getSwipeRefreshLayoutId() {
        return R.id.swipe_refresh_layout;
    }

    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    protected int getNoDataHintId() {
        return R.id.text_view_no_data_hint;
    }

    public RA getAdapter() {
        return adapter;
    }

    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(getSwipeRefreshLayoutId());
        recyclerView = (RecyclerView) findView(getRecyclerViewId());
        noDataHintView = (TextView) findView(getNoDataHintId());

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // createAdapter is called here, so the adapter is null until initViews has run.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Loads more only when scrolling has stopped (state 0 is idle), the list cannot
                // scroll further down, and it can still scroll up; a list too short to scroll
                // therefore never triggers load-more.
                if (newState == 0
                        && (getLoadMode() == LoadMode.BOTH || getLoadMode() == LoadMode.LOAD_MORE)
                        && !rv.canScrollVertically(1)
                        && rv.canScrollVertically(-1)) {
                    loadMore();
                }
            }
        });
        initialized = true;
    }

    /**
     * Marks a load as running, fades out a visible no-data hint and starts the spinner. Both view
     * steps are posted and recheck isLoading, so a load that has already finished leaves them
     * untouched.
     */
    protected void showLoading() {
        isLoading = true;
        noDataHintView.post(new Runnable() {
            @Override
            public void run() {
                if (isLoading && noDataHintView.getVisibility() == View.VISIBLE) {
                    ObjectAnimator
                            .ofFloat(noDataHintView, "alpha", 1.0f, 0.0f)
                            .setDuration(500)
                            .start();
                }
            }
        });
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * With false, clears isLoading; if the spinner is showing, it waits 700 ms before hiding it
     * and updating the hint, and a new load started in that gap keeps the spinner on. With true,
     * nothing happens.
     */
    protected final void finishLoading(boolean stopRefreshing) {
        if (!stopRefreshing) {
            isLoading = false;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoading) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        updateEmptyHint();
                    }
                }, 700);
                return;
            }
            updateEmptyHint();
        }
    }


    protected void updateEmptyHint() {
        noDataHintView.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while a load runs; otherwise the hint is hidden for a non-empty adapter,
                // or shown with a 500 ms fade-in when the adapter is empty.
                if (!isLoading) {
                    if (adapter.getItemCount() > 0) {
                        noDataHintView.setVisibility(View.GONE);
                    } else {
                        noDataHintView.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(noDataHintView, "alpha", 0.0f, 1.0f).setDuration(500).start();
                    }
                }
            }
        });
    }

    public final void stopLoading() {
        finishLoading(false);
    }

    public final void refreshData() {
        if (initialized) {
            // Only modes BOTH and REFRESH allow a refresh, and only while no other load is
            // running.
            if (loadMode == LoadMode.BOTH || loadMode == LoadMode.REFRESH) {
                if (!isLoading) {
                    showLoading();
                    onRefresh2();
                }
            }
        }

    }


    /**
     * The default refresh just ends loading at once; an override that fetches data must call
     * stopLoading when it is done.
     */
    protected void onRefresh2() {
        stopLoading();
    }

    public final void loadMore() {
        if (initialized) {
            // Only modes BOTH and LOAD_MORE allow load-more, and only while no other load is
            // running.
            if (loadMode == LoadMode.BOTH || loadMode == LoadMode.LOAD_MORE) {
                if (!isLoading) {
                    showLoading();
                    onLoadMore();
                }
            }
        }
    }

    /**
     * The default load-more just ends loading at once; an override that fetches data must call
     * stopLoading when it is done.
     */
    protected void onLoadMore() {
        stopLoading();
    }

    protected abstract RA createAdapter();

    public enum LoadMode {
        BOTH,
        REFRESH,
        LOAD_MORE;
    }

    /**
     * 同 refreshData
     */
    protected void autoRefresh() {
        refreshData();
    }

    protected void showMessage(String message) {
        showShortToast(message);
    }

    protected void goBack() {
        popBackStackTimes(1);
    }
}
