/*
 * Paged list for a single item type. A refresh loads page 1 and replaces the adapter's items,
 * while load-more asks for the next page and appends it. Subclasses supply fetchPage, and the page
 * size is fixed at 20. The first refresh is started from onResume after a short delay, and the
 * swipe-refresh base class drives the loading state through onRefresh2 and onLoadMore.
 */
package com.veltadex.fanta.feature.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.adapter.DataListAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 显示单一数据类型的列表基类
 * 常见的分页查询，子类根据数据类型返回对应的 Observable<List<T>>
 *
 */

public abstract class SingleDataListFragment<T>
        extends SwipeRefreshListFragment<DataListAdapter<T>> {


    /**
     * Becomes true after a refresh completes and is reset only when a refresh fails, so onResume
     * stops auto-refreshing once one refresh has succeeded.
     */
    private boolean isRefreshingData;

    /**
     * Last page loaded successfully; the next load-more requests currentPage + 1.
     */
    private Integer currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRefreshingData = false;
        //默认设置页数为第一页
        currentPage = 1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_single_data_list;
    }

    //为 toolbar 标题设置值
    protected String getTitle() {
        return "";
    }

    @Override
    protected void initViews() {
        super.initViews();

        //toolbar 回到顶部功能
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        //toolbar 返回功能
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText(getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRefreshingData) {
            // Waits 500 ms, then refreshes on the main thread. The subscription is bound to the
            // lifecycle and also added to the fragment's set, so it ends with the fragment.
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1() {
                public void refreshFromStart(Long aLong) {
                    refreshData();
                }

                @Override
                public void call(Object o) {
                    refreshFromStart((Long) o);
                }
            }));
        }
    }

    @Override
    protected void onRefresh2() {
        loadData(true);
    }

    @Override
    protected void onLoadMore() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Example: after a refresh currentPage is 1, so load-more asks for page 2 with size 20. A
        // non-empty result moves currentPage to 2, while an empty one leaves it at 1, and the same
        // page is requested again next time.
        addSubscription(bindLifecycle(fetchPage(
                isRefresh ? 1 : currentPage + 1,
                20
        )).doOnCompleted(new Action0() {
            @Override
            public void call() {
                if (isRefresh) {
                    isRefreshingData = true;
                }
            }
        }).doOnError(new Action1() {
            public void handleError(Throwable throwable) {
                if (isRefresh) {
                    isRefreshingData = false;
                }
            }

            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).subscribe(new Action1() {
            public void onData(List<T> contentList) {
                if (isRefresh) {
                    // A refresh always resets paging and replaces the items, even with an empty
                    // list; the base class then shows the no-data hint.
                    currentPage = 1;
                    adapter.setItems(contentList);
                } else if (contentList == null || contentList.size() == 0) {
                    showToast("没有更多了");
                } else {
                    currentPage++;
                    adapter.addItems(contentList);
                }
            }

            @Override
            public void call(Object o) {
                onData((List<T>) o);
            }
        }, new ErrorAction(getActivity())));
    }

    //分页接口
    protected abstract Observable<List<T>> fetchPage(Integer page, Integer pageSize);

}
