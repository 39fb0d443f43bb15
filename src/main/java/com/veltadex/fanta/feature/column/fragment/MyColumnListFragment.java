/*
 * Shows a paged list of columns fetched through getMyColumns, with a spacing decoration and a
 * toolbar titled "我的社区". Pull-to-refresh and load-more both go through fetchPage, which shares one
 * PagingHelper. A refresh replaces the list, toggles the empty hint and enables load-more only
 * when its page is non-empty, while a load-more appends or shows a toast. loadingMore records
 * whether a refresh has completed; until one has, each onResume schedules another refresh after
 * 500 ms.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.model.ColumnItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.MyColumnListAdapter;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的社区
 */
public class MyColumnListFragment extends SwipeRefreshListFragment {

    /**
     * Tracks page numbers for fetchPage: each received page is passed to update together with the
     * refresh flag.
     */
    private PagingHelper<ColumnItem> pager;

    public static MyColumnListFragment newInstance() {
        return new MyColumnListFragment();
    }

    @Override
    protected MyColumnListAdapter createAdapter() {
        return new MyColumnListAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_column_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pull-to-refresh is enabled at first; fetchPage switches to BOTH once a refresh
        // returns a non-empty page.
        setLoadMode(LoadMode.REFRESH);
        pager = new PagingHelper<>();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
        // Adds bottom spacing under every item but the last, and only for a LinearLayoutManager or
        // a subclass. For example, with 3 items, positions 0 and 1 get the
        // child_category_margin_bottom gap and position 2 gets none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    int lastIndex = layoutManager.getItemCount() - 1;
                    if (position == lastIndex) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        TextView titleTextView = (TextView) findView(R.id.toolbar_title);
        titleTextView.setText("我的社区");
        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int elapsedTimeSinceLastClick, View v) {
                if (null != getActivity()) {
                    getActivity().onBackPressed();
                }
            }
        });

        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int elapsedTimeSinceLastClick, View v) {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Set true only by a successful refresh and false only by a failed one; load-more results
     * never change it.
     */
    private boolean loadingMore = false;

    @Override
    public void onResume() {
        super.onResume();
        // 尚未加载成功时延迟刷新
        if (!loadingMore) {
            addSubscription(bindToLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }

    }

    @Override
    protected void onRefresh2() {
        fetchPage(true);
    }

    @Override
    protected void onLoadMore() {
        fetchPage(false);
    }

    /**
     * The page number is taken from pager when the request is built, so a refresh and a load-more
     * issued together each read the pager state at call time.
     */
    private void fetchPage(final boolean refresh) {
        addSubscription(bindToLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(ColumnApi.class)
                .getMyColumns(null, pager.nextPage(refresh), pager.pageSize(), null, null))
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<List<ColumnItem>>() {
                    @Override
                    public void call(List<ColumnItem> list) {
                        // The pager update and the load mode change run before the subscriber
                        // below touches the adapter. Load mode is recomputed only on refresh, so
                        // an empty load-more page leaves load-more enabled.
                        pager.update(refresh, list);
                        if (refresh) {
                            if (null != list && list.size() != 0) {
                                setLoadMode(LoadMode.BOTH);
                            } else {
                                setLoadMode(LoadMode.REFRESH);
                            }
                        }
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Only refreshes change loadingMore, here and in doOnError below.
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
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs after both success and error, so the refresh or load-more spinner
                        // always stops.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ColumnItem>>() {
                    @Override
                    public void call(List<ColumnItem> list) {
                        // A refresh replaces the whole list and shows emptyHint when the list is
                        // null or empty; a load-more appends, or shows a toast when nothing came
                        // back.
                        if (refresh) {
                            ((MyColumnListAdapter) adapter).setColumns(list);
                            if (null == list || list.size() == 0) {
                                emptyHint.setVisibility(View.VISIBLE);
                            } else {
                                emptyHint.setVisibility(View.GONE);
                            }
                        } else {
                            if (null == list || list.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((MyColumnListAdapter) adapter).appendColumns(list);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }
}
