/*
 * One tab of search results: for the keyword and search type given in its arguments it loads pages
 * from SearchService.search. The listing lives in resultHelper, which KeyWordResultsAdapter draws,
 * and the paging position lives in pagerHelper. A refresh asks pagerHelper.nextPage(true) and
 * replaces the results, while load-more asks nextPage(false) and appends them. The load mode,
 * refresh flag, resultHelper and pagerHelper are saved with Gson and restored, and a
 * SearchEventBinder built over resultHelper is bound in initData. The list also reloads on login
 * or logout and scrolls to the top when the parent SearchResultsPagerFragment posts a SearchRecord
 * naming this tab's type.
 */
package com.veltadex.fanta.feature.search.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.FeedItem;
import com.veltadex.api.model7.ListingGroups;
import com.veltadex.api.service6.SearchService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.search.model.SearchRecord;
import com.veltadex.fanta.feature.search.result.SearchEventBinder;
import com.veltadex.fanta.feature.search.result.SearchResultGroup;
import com.veltadex.fanta.feature.search.util.SearchResultUtil;
import com.veltadex.fanta.feature.search.view.adapter.KeyWordResultsAdapter;

import java.lang.reflect.Type;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 搜索结果列表页面
 */
public final class SearchResultsListFragment extends FDSwipeRefreshListFragment {
    /**
     * 处理数据事件绑定和数据变更
     */
    private SearchEventBinder presenter;

    /**
     * 获取外观与数据缓存对象
     */
    private SearchResultGroup resultHelper;

    /**
     * 获取关键词设置
     */
    private String keyWord;

    /**
     * 搜索的类型
     */
    private String searchType;

    /**
     * 分页状态管理
     */
    private PageCounter<FeedItem> pagerHelper;

    /**
     * 记录数据是否刷新成功，值为真，不需要，值为否，重启时刷新
     */
    private boolean refreshSucceeded;

    /**
     * 获取页面对象
     */
    public static SearchResultsListFragment newInstance(@NonNull String keyWord, @NonNull String searchType) {
        // Both values are read back in onRestoreState under these keys.
        SearchResultsListFragment pagerFragment = new SearchResultsListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("key-word", keyWord);
        arguments.putString("search-type", searchType);
        pagerFragment.setArguments(arguments);
        return pagerFragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyWord = arguments.getString("key-word");
            searchType = arguments.getString("search-type");
        } else {
            keyWord = null;
            searchType = null;
        }
        if (savedInstanceState == null) {
            // A fresh list starts in "refresh" mode; the first refresh that returns items of this
            // type switches it to "both".
            setLoadMode("refresh");
            refreshSucceeded = false;
            resultHelper = new SearchResultGroup(searchType);
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            // The saved mode is restored, so a list that had results keeps load-more after
            // recreation.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                Type dataHelperType = new TypeToken<SearchResultGroup>() {
                }.getType();
                // A null or unreadable entry leaves resultHelper null, which the finally block
                // replaces with an empty group for this type.
                resultHelper = gson.fromJson(dataHelperJson, dataHelperType);
            } catch (Exception e) {
                // Nothing to do
            } finally {
                if (resultHelper == null) {
                    resultHelper = new SearchResultGroup(searchType);
                }
            }
            try {
                String pagerHelperJson = savedInstanceState.getString("pager-helper");
                Type pagerHelperType = new TypeToken<PageCounter<FeedItem>>() {
                }.getType();
                // The same fallback applies here: a missing or broken entry gives a new
                // PageCounter.
                pagerHelper = gson.fromJson(pagerHelperJson, pagerHelperType);
            } catch (Exception e) {
                // Nothing to do
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        // 创建绑定关系
        presenter = new SearchEventBinder(this, resultHelper);
    }

    @Override
    protected void initData() {
        super.initData();
        // 监听点击滑到最上方的事件
        addSubscription(bindLifecycle(RxBus.toObservable(SearchRecord.class))
                .filter(new Func1<SearchRecord, Boolean>() {
                    @Override
                    public Boolean call(SearchRecord record) {
                        // The record's id is compared with the parent pager's hashCode, so only
                        // tabs inside the pager that posted it react.
                        Fragment parentFragment = getParentFragment();
                        return parentFragment instanceof SearchResultsPagerFragment
                                && record.getId() == parentFragment.hashCode();
                    }
                })
                .subscribe(new CatchThrowableAction<SearchRecord>() {
                    @Override
                    public void accept(SearchRecord record) {
                        // Of those tabs, only the one whose searchType equals the record text
                        // scrolls to the top.
                        if (searchType != null && searchType.equals(record.getText())
                                && recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }, new IgnoreThrowableAction()));

        // 监听登录事件
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        // Login and logout events carry no tag, so every instance reloads.
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // 监听登出事件
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // Binding uses the presenter created in onRestoreState.
        presenter.bind();
    }

    /**
     * 创建 Adapter
     */
    protected KeyWordResultsAdapter newAdapter() {
        // The adapter and the presenter share the same resultHelper instance.
        return new KeyWordResultsAdapter(searchType, resultHelper);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        recyclerView.setBackgroundResource(R.color.color_white);
    }

    /**
     * 通知页面更新数据
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((KeyWordResultsAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume until one refresh has completed.
        if (refreshSucceeded == false) {
            refresh();
        }
    }

    @Override
    protected String getNoDataText() {
        // Shown when the list has no results.
        return "没有相关搜索结果";
    }

    @Override
    protected void onRefreshStart() {
        loadSearchResults(keyWord, true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadSearchResults(keyWord, false);
    }

    private void loadSearchResults(final String keyWord, final boolean isRefresh) {
        // A null or blank keyword such as "  " makes no request; stopLoading ends any spinner that
        // was started.
        if (keyWord == null || TextUtils.isEmpty(keyWord.trim())) {
            stopLoading();
            return;
        }
        // 获取搜索结果
        addSubscription(bindLifecycle(ApiClient.getInstance().create(SearchService.class)
                .search(null, keyWord, searchType, null, null, pagerHelper.nextPage(isRefresh), pagerHelper.getPageSize())
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<ListingGroups>() {
                    @Override
                    public void call(ListingGroups listingGroups) {
                        // The pager advances in doOnNext with only the items of this type, before
                        // the subscriber below touches resultHelper.
                        pagerHelper.updatePage(isRefresh, SearchResultUtil.getItemsByType(listingGroups, searchType));
                        if (isRefresh) {
                            // A refresh with no items of this type leaves only "refresh", so
                            // load-more is offered only when the first page had items.
                            if (!SearchResultUtil.hasItemsByType(listingGroups, searchType)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only refresh outcomes change refreshSucceeded; a failed load-more does
                        // not force a reload on the next resume.
                        if (isRefresh) {
                            refreshSucceeded = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (isRefresh) {
                            refreshSucceeded = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // stopLoading runs after success or error alike.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<ListingGroups>() {
                    @Override
                    public void call(ListingGroups listingGroups) {
                        if (resultHelper != null) {
                            if (isRefresh) {
                                // A refresh replaces the whole listing.
                                resultHelper.setResult(listingGroups);
                                refreshAdapter();
                            } else {
                                // An empty next page only shows a toast and appends nothing.
                                if (!SearchResultUtil.hasItemsByType(listingGroups, searchType)) {
                                    showShortToast((CharSequence) "没有更多了");
                                } else {
                                    // The list is redrawn only when addResult reports a change.
                                    if (resultHelper.addResult(listingGroups)) {
                                        refreshAdapter();
                                    }
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Saves the current mode so onRestoreState can bring it back.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(resultHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (resultHelper != null) {
            // The results are cleared before release, and the pager and presenter references are
            // dropped with them.
            resultHelper.clearResults();
            resultHelper = null;
        }
        pagerHelper = null;
        presenter = null;
    }
}
