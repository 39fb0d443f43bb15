/*
 * Paged list of all columns with swipe refresh and load-more. A refresh is triggered by login,
 * logout and column-update events, and by onResume after a 500 ms delay. Both refresh and
 * load-more call loadColumns, which takes its offset from a PagingHelper, updates that helper and
 * the load mode as each page arrives, then replaces or appends the adapter data. The loadingMore
 * flag, set when a refresh completes and cleared when one fails, controls whether onResume
 * schedules another refresh.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.ColumnListAdapter;
import com.veltadex.fanta.feature.column.event.ColumnUpdatedEvent;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @brief 全部社区列表
 */
public final class AllColumnListFragment extends SwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createColumnAdapter();
    }

    public static AllColumnListFragment newInstance() {
        return new AllColumnListFragment();
    }

    /**
     * True after a refresh completes and false after a refresh fails. While it is true, onResume
     * skips its delayed refresh.
     */
    private boolean loadingMore;
    /**
     * Tracks the pages loaded so far; getOffset(refresh) and update(refresh, list) are always
     * called with the same refresh flag.
     */
    private PagingHelper<ColumnSummary> columnHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only refresh is allowed at first; load-more is enabled once a refresh returns at least
        // one item.
        setLoadMode(LoadMode.REFRESH);
        loadingMore = false;
        columnHolder = new PagingHelper<>();
        // Each of the three events reloads from the first page. The empty error callbacks keep a
        // bus error from being raised, and bindLifecycle ties each subscription to this fragment.
        addSubscription(bindLifecycle(EventBus.observe(LoginEvent.class)).subscribe(
                new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(bindLifecycle(EventBus.observe(LogoutEvent.class)).subscribe(
                new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshData();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(bindLifecycle(EventBus.observe(ColumnUpdatedEvent.class)).subscribe(
                new Action1<ColumnUpdatedEvent>() {
                    @Override
                    public void call(ColumnUpdatedEvent columnUpdatedEvent) {
                        refreshData();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * The result is cast to ColumnListAdapter in loadColumns, so an override must return that type
     * or a subclass of it.
     */
    protected ColumnListAdapter createColumnAdapter() {
        return new ColumnListAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_all_column_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
    }

    private void initToolbar() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View clickView) {
                Activity parentActivity = getActivity();
                if (null != parentActivity) {
                    parentActivity.onBackPressed();
                }
            }
        });
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View clickView) {
                // Tapping the title bar jumps the list back to the top.
                recyclerView.scrollToPosition(0);
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("社区");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is delayed by 500 ms and bound to the lifecycle, and it only runs until a
        // refresh has completed successfully.
        if (!loadingMore) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)).subscribe(
                    new Action1<Long>() {
                        @Override
                        public void call(Long x) {
                            refreshData();
                        }
                    }));
        }
    }

    @Override
    protected void onRefresh2() {
        loadColumns(true);
    }

    @Override
    protected void onLoadMore() {
        loadColumns(false);
    }

    /**
     * doOnNext updates the paging helper and load mode before the subscriber changes the adapter.
     * doAfterTerminate stops the loading indicator on both success and error, and ErrorAction
     * receives any failure.
     */
    private void loadColumns(final boolean refresh) {
        addSubscription(bindLifecycle(ApiClient.getInstance().baseUrl(ApiConfig.getBaseUrl())
                .create(ColumnApi.class)
                .listColumns(null, columnHolder.getOffset(refresh), columnHolder.getPageSize(), null, null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnNext(new Action1<List<ColumnSummary>>() {
                    @Override
                    public void call(List<ColumnSummary> columnSummaries) {
                        columnHolder.update(refresh, columnSummaries);
                        if (refresh) {
                            // A refresh that returns a null or empty list switches back to
                            // refresh-only, so load-more cannot fire on an empty list.
                            if (null != columnSummaries && columnSummaries.size() != 0) {
                                setLoadMode(LoadMode.BOTH);
                            } else {
                                setLoadMode(LoadMode.REFRESH);
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            loadingMore = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            loadingMore = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(
                        new Action1<List<ColumnSummary>>() {
                            @Override
                            public void call(final List<ColumnSummary> data) {
                                // A refresh replaces the data even when the list is empty. A
                                // load-more appends only a non-empty page; an empty or null page
                                // leaves the adapter unchanged and shows a toast.
                                if (refresh) {
                                    ((ColumnListAdapter) adapter).setData(data);
                                } else {
                                    if (null != data && data.size() != 0) {
                                        ((ColumnListAdapter) adapter).addData(data);
                                    } else {
                                        showToast("没有更多了");
                                    }
                                }
                            }
                        },
                        new ErrorAction(getActivity())));
    }
}
