/*
 * Lists columns fetched from ColumnApi.listColumns. A login overlay covers the list while
 * AccountService reports no login, and an empty panel offers a button that opens
 * AllColumnListFragment. onCreate subscribes to login and logout events: both update the overlay,
 * and a login also reloads the list. onResume updates the overlay and, when logged in and no
 * refresh has completed, refreshes after 500 ms. Refresh and load-more both run loadColumns, which
 * advances the shared paging helper, switches load-more on or off after a refresh, and then
 * replaces or appends the adapter's columns.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.model.Column;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.fragment.AllColumnListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.order.adapter.ColumnAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 已购专栏
 */
public class OrderColumnFragment extends SwipeRefreshListFragment {

    /**
     * Offset state shared by refreshes and load-mores. It is created in onCreate before the event
     * subscriptions that can trigger a request.
     */
    private PagingHelper<Column> paging;
    // set when a refresh completes, cleared again if it fails
    private boolean loading = false;

    /**
     * Takes no arguments, so nothing has to be restored from a bundle when the framework recreates
     * it.
     */
    public static OrderColumnFragment newInstance() {
        return new OrderColumnFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pull-to-refresh is enabled at first; loadColumns switches load-more on once a
        // refresh returns at least one column.
        setLoadMode(LoadMode.REFRESH);
        paging = new PagingHelper<Column>();

        // Event subscriptions start here, so an event can arrive while loginLayout is still
        // unassigned; updateLoginLayout checks for null to allow that.
        this.addSubscription(
                bindLifecycle(EventBus.observe(LoginEvent.class))
                        .subscribe(
                                new Action1<LoginEvent>() {
                                    // A login hides the overlay and reloads the list. A logout
                                    // only shows the overlay again and leaves the loaded columns
                                    // in the adapter beneath it.
                                    public void onLogin(LoginEvent event) {
                                        updateLoginLayout();
                                        refreshData();
                                    }

                                    @Override
                                    public void call(LoginEvent event) {
                                        this.onLogin(event);
                                    }
                                }, new Action1<Throwable>() {
                                    // Event errors are ignored; supplying an error action keeps
                                    // RxJava 1 from throwing OnErrorNotImplementedException.
                                    public void onLoadError(Throwable throwable) {
                                    }

                                    @Override
                                    public void call(Throwable throwable) {
                                        this.onLoadError(throwable);
                                    }
                                }
                        )
        );
        this.addSubscription(
                bindLifecycle(EventBus.observe(LogoutEvent.class))
                        .subscribe(
                                new Action1<LogoutEvent>() {
                                    public void onLogout(LogoutEvent event) {
                                        updateLoginLayout();
                                    }

                                    @Override
                                    public void call(LogoutEvent event) {
                                        this.onLogout(event);
                                    }
                                }, new Action1<Throwable>() {
                                    public void onLoadError(Throwable throwable) {
                                    }

                                    @Override
                                    public void call(Throwable throwable) {
                                        this.onLoadError(throwable);
                                    }
                                }
                        )
        );
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createColumnAdapter();
    }

    /**
     * Overriding this replaces the adapter; loadColumns and updateEmptyView cast adapter to
     * ColumnAdapter, so it must return one.
     */
    protected ColumnAdapter createColumnAdapter() {
        return new ColumnAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_column;
    }

    private LinearLayout loginLayout;

    private LinearLayout emptyLayout;

    @Override
    protected void initViews() {
        super.initViews();

        loginLayout = (LinearLayout) findView(R.id.login_layout);
        // the overlay consumes all touches
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View view) {
                LoginFragment.newInstance(null).show();
            }
        });

        emptyLayout = (LinearLayout) findView(R.id.empty_layout);
        // Touches that reach the empty panel itself are consumed, so the list underneath gets
        // none. empty_btn inside the panel still handles its own clicks first.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        findView(R.id.empty_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View view) {
                AllColumnListFragment.newInstance().show();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the overlay matches the current login state each time the
        // fragment is shown.
        this.updateLoginLayout();

        // loading becomes true only after a refresh completes, so once the list has loaded,
        // resuming does not reload it. A logged-out user gets no request at all.
        if (AccountService.getInstance().isLogin() && !loading) {
            this.addSubscription(
                    this.bindLifecycle(Observable
                            .timer(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()))
                            .subscribe(
                                    new Action1<Long>() {
                                        public void onResumeDelay(Long aLong) {
                                            refreshData();
                                        }

                                        @Override
                                        public void call(Long aLong) {
                                            this.onResumeDelay(aLong);
                                        }
                                    }
                            )
            );
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRefresh2() {
        // Both hooks return at once; loadColumns registers its own subscription.
        this.loadColumns(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadMore() {
        this.loadColumns(false);
    }

    /**
     * While loginLayout is unassigned this changes nothing, and the next call after initViews
     * applies the state.
     */
    private void updateLoginLayout() {
        if (AccountService.getInstance().isLogin()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only after a refresh has replaced the columns. It shows the empty panel when the
     * adapter then reports 0 items and hides it for any positive count, and it needs initViews to
     * have assigned emptyLayout.
     */
    private void updateEmptyView() {
        int count = ((ColumnAdapter) adapter).getItemCount();
        if (count > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the order is: doOnNext updates paging and load mode, the subscriber fills the
     * adapter, doOnCompleted marks a refresh as done, and doAfterTerminate calls stopLoading after
     * the subscriber has finished. On failure, doOnError clears the flag for a refresh and
     * ErrorAction receives the error before stopLoading runs.
     */
    @SuppressWarnings("unchecked")
    private void loadColumns(final boolean refresh) {
        // listColumns gets null, the paging offset for this kind of request, the page size, null
        // and null; the offset depends on whether this is a refresh.
        this.addSubscription(this.bindLifecycle(ColumnApiClient.getInstance()
                .withConfig(ApiConfig.getConfig())
                .create(ColumnApi.class)
                .listColumns(null, this.paging.getOffset(refresh), this.paging.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Column>>() {
                    public void onColumnsLoaded(List<Column> columns) {
                        paging.update(refresh, columns);
                        // Only a refresh changes the load mode: a null or empty result gives
                        // REFRESH alone, and, for example, 10 columns give BOTH. A load-more that
                        // comes back empty keeps BOTH and only shows a toast.
                        if (refresh) {
                            if (columns == null || columns.size() == 0) {
                                setLoadMode(LoadMode.REFRESH);
                            } else {
                                setLoadMode(LoadMode.BOTH);
                            }
                        }
                    }

                    @Override
                    public void call(List<Column> columns) {
                        this.onColumnsLoaded(columns);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refreshes touch loading, so a load-more never blocks or re-enables
                        // the onResume reload.
                        if (refresh) {
                            loading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    public void onLoadError(Throwable throwable) {
                        if (refresh) {
                            loading = false;
                        }
                    }

                    @Override
                    public void call(Throwable throwable) {
                        this.onLoadError(throwable);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                }))
                .subscribe(
                        new Action1<List<Column>>() {
                            public void onColumnsLoaded(List<Column> columns) {
                                // A refresh replaces the columns and updates the empty panel. A
                                // load-more appends, and a null or empty page only gets a toast
                                // saying there is no more.
                                if (refresh) {
                                    ((ColumnAdapter) adapter).setColumns(columns);
                                    updateEmptyView();
                                } else {
                                    if (columns == null || columns.size() == 0) {
                                        showToast("没有更多了");
                                    } else {
                                        ((ColumnAdapter) adapter).addColumns(columns);
                                    }
                                }
                            }

                            @Override
                            public void call(List<Column> columns) {
                                this.onColumnsLoaded(columns);
                            }
                        },
                        new ErrorAction(getActivity())
                ));
    }
}
