/*
 * Paged list fragment whose subclasses supply only requestPage. Refresh and load-more callbacks
 * both route to loadData, which asks the PageCounter for the page number, runs the request bound
 * to the lifecycle, updates the pager and load mode, stores items in the DataList and refreshes
 * the adapter. The list, pager and last-refresh flag survive recreation as JSON strings written by
 * onSaveState and parsed back in onRestoreState. autoRefresh, triggered on resume and on show,
 * keeps refreshing until one refresh has completed.
 */
package com.veltadex.fanta.common.view.fragment;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.adapter.ServiceItemListAdapter;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class SingleDataListFragment<T, VH extends BaseRecyclerHolder> extends FDSwipeRefreshListFragment<ServiceItemListAdapter<T, VH>> {

    /**
     * Serialized to JSON on save; cleared and set to null in releaseResources, which is why result
     * handling checks it for null.
     */
    protected DataList<T> dataHelper;

    protected PageCounter<T> pagerHelper;

    /**
     * false until a refresh completes; while false, autoRefresh starts another refresh, and the
     * value is carried across state saves.
     */
    protected boolean lastRefreshSucceeded;

    /**
     * 同 getDataListType
     */
    protected Type setupShimmer() {
        return getDataListType();
    }

    /**
     * Type that onRestoreState passes to Gson to parse the saved list; null by default.
     */
    protected Type getDataListType() {
        return null;
    }

    /**
     * 同 getPagerType
     */
    protected Type isEnabled() {
        return getPagerType();
    }

    protected Type getPagerType() {
        // Delegates to getPagerHelperType, which returns null unless overridden; used to parse the
        // saved pager.
        return getPagerHelperType();
    }

    protected Type getPagerHelperType() {
        return null;
    }

    /**
     * Called by loadData with the page from pagerHelper.nextPage and the size from
     * pagerHelper.getPageSize.
     */
    protected abstract Observable<List<T>> requestPage(Integer page, Integer pageSize);

    protected DataList<T> createDataList() {
        return new DataList<>();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Fresh start: refresh-only mode, no successful refresh yet and empty helpers.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            lastRefreshSucceeded = false;
            dataHelper = createDataList();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // A missing key falls back to "refresh".
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            lastRefreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // A missing string or a parse that yields nothing leaves dataHelper null; a
                // JsonSyntaxException is swallowed.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), getDataListType());
            } catch (JsonSyntaxException e) {
                // 解析失败时在 finally 中重新创建
            } finally {
                // finally runs after success or the caught exception, so any null result is
                // replaced by createDataList.
                if (dataHelper == null) {
                    dataHelper = createDataList();
                }
            }
            try {
                pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"), getPagerType());
            } catch (JsonSyntaxException e) {
                // 解析失败时在 finally 中重新创建
            } finally {
                // Same fallback for the pager: a fresh PageCounter when parsing gave nothing.
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Keys must match the ones read in onRestoreState.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", lastRefreshSucceeded);
        // Both helpers are stored as Gson JSON and read back with getDataListType and
        // getPagerType.
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // After this, results still arriving are dropped by the null check in loadData.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    protected final void onCancelClicked() {
        if (recyclerView != null && adapter != null) {
            // loadData uses this to redraw the list after items change, skipped when the views or
            // adapter are absent.
            adapter.refresh();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Returning from hidden retries the refresh if the last one did not succeed.
        autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments skip this and wait for onFragmentShow.
        if (isVisible()) {
            autoRefresh();
        }
    }

    protected void autoRefresh() {
        if (!lastRefreshSucceeded) {
            // A zero-delay timer moves refresh() out of the current callback onto the main thread,
            // tied to the lifecycle so it never fires after destroy.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long o) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // Pull-to-refresh asks for the first page again.
        loadData(true);
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more asks for the following page.
        loadData(false);
    }

    protected void loadData(final boolean refresh) {
        addSubscription(bindLifecycle(requestPage(pagerHelper.nextPage(refresh), pagerHelper.getPageSize()))
                .doOnNext(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> result) {
                        // The pager is updated before the load mode, for both refresh and
                        // load-more results.
                        pagerHelper.updatePage(refresh, result);
                        if (refresh) {
                            // An empty first page leaves only refresh enabled; a non-empty one
                            // enables both refresh and load-more, and load-more results never
                            // change the mode.
                            if (ListUtils.isEmpty(result)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only a completed refresh marks success; load-more outcomes leave
                        // lastRefreshSucceeded untouched.
                        if (refresh) {
                            lastRefreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                }).doOnError(new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            lastRefreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the loading indicator after either completion or error.
                        stopLoading();
                    }
                }).subscribe(new Action1<List<T>>() {
                    @Override
                    public void call(List<T> result) {
                        // dataHelper is null once releaseResources has run.
                        if (dataHelper != null) {
                            if (refresh) {
                                // A refresh replaces all items and redraws even when the result is
                                // empty.
                                dataHelper.setItems(result);
                                onCancelClicked();
                            } else {
                                // An empty load-more page shows a toast; otherwise the list is
                                // redrawn only when addItems reports a change.
                                if (ListUtils.isEmpty(result)) {
                                    showShortToast("没有更多了");
                                } else if (dataHelper.addItems(result)) {
                                    onCancelClicked();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected int getLayoutId() {
        // Default layout; subclasses may override it.
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}
