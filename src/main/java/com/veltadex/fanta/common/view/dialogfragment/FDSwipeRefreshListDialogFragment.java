/*
 * Base dialog that hosts a RecyclerView inside a SwipeRefreshLayout and drives pull-to-refresh and
 * scroll-to-bottom loading for subclasses. refreshList and loadMore first check loadMode and the
 * isLoading flag, then call startLoading and hand off to onRefreshRequested or
 * onLoadMoreRequested. A subclass ends each load with finishLoading or hideLoading, normally after
 * recording loadResult. updateEmptyState then fades in the no-data or error view when the adapter
 * is empty, depending on loadResult, and hides both while loading. Subclasses supply the adapter
 * through createAdapter and may override the layout and view ids, the hint texts and
 * shouldReportScroll.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.scroll.ImageLoadScrollListener;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 包含下拉刷新/上拉刷新的RecyclerView的Dialog
 */
public abstract class FDSwipeRefreshListDialogFragment<A extends RecyclerView.Adapter> extends FDDialogFragment {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected A adapter;
    /**
     * While this is true, refreshList and loadMore return early and both empty-state views stay
     * hidden.
     */
    protected boolean isLoading;     // 是否有数据加载活动

    // 是否可以刷新/加载更多：refresh-刷新，load_more-加载更多，both-可以刷新也可以加载更多
    private String loadMode;
    /**
     * A null value means no load has finished since initFromBundle or onDestroyed, and
     * updateEmptyState then shows neither the no-data view nor the error view.
     */
    private Boolean loadResult;    // 上次加载成功/失败，用作无数据提示的显示

    protected final void setLoadMode(String loadMode) {
        this.loadMode = loadMode;
    }

    protected final String getLoadMode() {
        return loadMode;
    }

    protected final void setLoadResult(boolean loadResult) {
        this.loadResult = loadResult;
    }

    protected final Boolean getLoadResult() {
        return loadResult;
    }

    @Override
    protected void initFromBundle(Bundle extras) {
        // Resets mode, result and loading flag so that each new bundle starts from the "both" mode
        // with no recorded result.
        super.initFromBundle(extras);
        setLoadMode("both");
        loadResult = null;    // 初始化加载状态
        isLoading = false;
    }

    @Override
    protected void initData() {
        super.initData();
        // 空导航事件
        addSubscription(bindUntilDestroy(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent event) {
                        // Refreshes unless getLoadResult() counts as true through
                        // BooleanUtils.valueOrFalse, so a list that last loaded successfully is
                        // left alone.
                        if (!BooleanUtils.valueOrFalse(getLoadResult()))
                            refreshData();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(getSwipeRefreshLayoutId());
        recyclerView = (RecyclerView) findView(getRecyclerViewId());

        // titleBar comes from the base class. A tap on it jumps the list back to the first item.
        if (titleBar != null) {
            titleBar.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    if (recyclerView != null)
                        recyclerView.scrollToPosition(0);
                }
            });
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture already shows the spinner, so byForce is false here. If the
                // mode forbids refresh, refreshList turns the spinner back off.
                refreshList(false);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // createAdapter runs once per initViews, and its result is both stored in adapter and read
        // by updateEmptyState for the item count.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);


        // 上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (shouldReportScroll()) {
                    PlayerEntryController.getInstance().onScroll(dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState
                        && ("both".equals(getLoadMode()) || "load_more".equals(getLoadMode()))) {
                    // This requires being at the bottom of a list that can still scroll up. A list
                    // short enough to fit on screen can scroll neither way, so it never triggers
                    // load more.
                    if (!recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1))
                        loadMore();
                }
            }
        });
        // RecyclerView被detach的时候解绑adapter
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Re-attaching does nothing, so the adapter cleared on detach is not restored to the
            // view.
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                if (v instanceof RecyclerView)
                    ((RecyclerView) v).setAdapter(null);
            }
        });

        recyclerView.addOnScrollListener(new ImageLoadScrollListener(ImageLoader.getInstance(), true));

        // 初始化空/错误视图
        initEmptyViews();
        // At this point loadResult is null and isLoading is false, so both empty-state views start
        // hidden.
        updateEmptyState();
    }

    protected void setListBackground(@DrawableRes int backgroundResId) {
        if (recyclerView != null)
            recyclerView.setBackgroundResource(backgroundResId);
    }

    private View noDataView;
    private View errorView;
    private TextView noDataHintView;
    private TextView errorHintView;

    // 初始化空/错误视图
    private void initEmptyViews() {
        // Each of the four views is optional, and a null lookup is simply skipped. All of them
        // start hidden. The error view and the error hint both retry through refreshList(true),
        // which also shows the spinner.
        noDataView = findView(getNoDataViewId());
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

        noDataHintView = (TextView) findView(getNoDataHintViewId());
        if (noDataHintView != null) {
            noDataHintView.setVisibility(View.GONE);
            noDataHintView.setText(getNoDataText());
        }

        errorView = findView(getErrorViewId());
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    refreshList(true);
                }
            });
        }

        errorHintView = (TextView) findView(getErrorHintViewId());
        if (errorHintView != null) {
            errorHintView.setVisibility(View.GONE);
            errorHintView.setText(getErrorText());
            errorHintView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    refreshList(true);
                }
            });
        }
    }

    private void animateVisibility(@NonNull final View target, final int visibility) {
        // The running animator is cancelled before the visibility is read. A cancelled fade-out
        // runs its end handler, applying its target visibility and alpha 1 first. For example, if
        // a fade-out to GONE is interrupted by a VISIBLE request, the view becomes GONE and then
        // fades back in from alpha 0.
        final Object tag = target.getTag();
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) tag;
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }
        }
        // The fade-out lasts 500 ms, and the new visibility is applied only when it ends, so the
        // view stays in the layout while it fades.
        if (target.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator
                            .ofFloat(target, "alpha", 1, 0)
                            .setDuration(500);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    target.setVisibility(visibility);
                    target.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Cancelling reuses the end handler, so an interrupted fade-out still lands on
                    // the requested visibility with full alpha.
                    onAnimationEnd(animator);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.start();
            target.setTag(objectAnimator);
        } else if (target.getVisibility() != View.VISIBLE && visibility == View.VISIBLE) {
            ObjectAnimator objectAnimator =
                    ObjectAnimator
                            .ofFloat(target, "alpha", 0, 1)
                            .setDuration(500);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The view becomes VISIBLE when the fade-in starts, so the 0-to-1 alpha ramp
                    // is actually seen.
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    target.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    target.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.start();
            target.setTag(objectAnimator);
        } else {
            // When the visible state does not change, for example GONE to INVISIBLE, the new
            // visibility is applied instantly and the stale animator tag is cleared.
            target.setVisibility(visibility);
            target.setTag(null);
        }
    }

    private void setNoDataVisibility(int visibility) {
        // The full no-data view is preferred over the hint text. Only one of the two is ever
        // animated, and setErrorVisibility below follows the same rule.
        if (noDataView != null) {
            animateVisibility(noDataView, visibility);
        } else if (null != noDataHintView) {
            animateVisibility(noDataHintView, visibility);
        }
    }

    private void setErrorVisibility(int visibility) {
        if (errorView != null) {
            animateVisibility(errorView, visibility);
        } else if (null != errorHintView) {
            animateVisibility(errorHintView, visibility);
        }
    }

    // 显示正确的加载状态
    private void updateEmptyState() {
        if (isLoading) {
            // 正在加载的时候鬼也不出现！
            setNoDataVisibility(View.GONE);
            setErrorVisibility(View.GONE);
        } else {
            // The empty-state view appears only after a finished load, with an existing adapter,
            // and with zero items. A success then shows no-data and a failure shows the error
            // view.
            if (loadResult != null && adapter != null && adapter.getItemCount() <= 0) {
                if (loadResult) {
                    setNoDataVisibility(View.VISIBLE);
                    setErrorVisibility(View.GONE);
                } else {
                    setNoDataVisibility(View.GONE);
                    setErrorVisibility(View.VISIBLE);
                }
            } else {
                setNoDataVisibility(View.GONE);
                setErrorVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // The spinner is stopped before the reference is dropped. Nulling it also makes the
        // delayed runnable in finishLoading skip the spinner once the views are gone.
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            swipeRefreshLayout = null;
        }

        recyclerView = null;
        adapter = null;
        noDataHintView = null;
        errorHintView = null;
        noDataView = null;
        errorView = null;
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Applies the same reset as initFromBundle, so a reused instance starts with no recorded
        // result.
        isLoading = false;
        loadResult = null;    // 初始化加载状态
        setLoadMode("both");
    }

    // 标记开始加载
    protected final void startLoading(boolean byForce) {
        // The flag is set before updateEmptyState so that both hint views are hidden. When byForce
        // is true, the spinner is shown programmatically if it is not already running.
        isLoading = true;
        updateEmptyState();
        if (byForce && swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    protected final void showLoading() {
        startLoading(true);
    }

    // 标记结束加载
    protected final void finishLoading(boolean keepLoading) {
        // Passing true leaves the loading flag, the spinner and the empty-state views exactly as
        // they are.
        if (keepLoading) return;
        isLoading = false;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            // The spinner is stopped after 850 ms. The runnable checks isLoading again because a
            // new load may have started during the delay, in which case the spinner keeps running.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null && !isLoading) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    updateEmptyState();
                }
            }, 850);
        } else {
            updateEmptyState();
        }
    }

    protected final void hideLoading() {
        finishLoading(false);
    }

    public final void refreshList(boolean byForce) {
        // When the mode forbids refresh, the spinner a pull may have started is turned off, unless
        // another load is still running and owns it.
        if (!"both".equals(loadMode) && !"refresh".equals(loadMode)) {
            if (!isLoading && swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (isLoading)
            return;

        startLoading(byForce);
        onRefreshRequested();
    }

    public final void refreshData() {
        refreshList(false);
    }

    /**
     * Mirrors refreshList's mode and isLoading guards, but always starts through showLoading, so
     * the top spinner also appears while more items load.
     */
    protected final void loadMore() {
        if (!"both".equals(loadMode) && !"load_more".equals(loadMode))
            return;

        if (isLoading)
            return;

        showLoading();
        onLoadMoreRequested();
    }

    protected boolean shouldReportScroll() {
        return true;
    }

    /**
     * The default ends the load at once. An override must eventually call finishLoading or
     * hideLoading, otherwise isLoading stays true and every later refreshList and loadMore returns
     * early.
     */
    protected void onLoadMoreRequested() {
        hideLoading();
    }

    protected void onRefreshRequested() {
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    protected int getSwipeRefreshLayoutId() {
        return R.id.swipe_refresh_layout;
    }

    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    /**
     * Defaults to NO_ID for the full no-data and error views. Subclasses override these to supply
     * richer layouts, which then take priority over the hint texts.
     */
    protected int getNoDataViewId() {
        return View.NO_ID;
    }

    protected int getErrorViewId() {
        return View.NO_ID;
    }

    protected int getNoDataHintViewId() {
        return R.id.text_view_no_data_hint;
    }

    protected String getNoDataText() {
        return "暂无数据";
    }

    protected int getErrorHintViewId() {
        return R.id.text_view_no_data_error_hint;
    }

    protected String getErrorText() {
        return "获取数据失败！点击重试";
    }

    /**
     * Called once from initViews after the RecyclerView has been found.
     */
    protected abstract A createAdapter();
}
