/*
 * Shows the experts under one category as a paged, refreshable list. The factory puts the category
 * id, name and a show-all flag in the arguments, and onRestoreState reads them back each time. The
 * list model, page counter, load mode and loaded flag come from saved JSON or start empty.
 * loadPage requests a page from TagService.listTagAccounts and lets pagerHelper record it. It then
 * replaces or appends the items in listHelper and refreshes the CategoryHomepageAdapter. Login and
 * logout events trigger a full refresh, and follow changes update the shown items in place.
 */
package com.veltadex.fanta.feature.category.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.service5.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.category.model.TagListModel;
import com.veltadex.fanta.feature.category.view.Adapater.CategoryHomepageAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发现一个子标签的详情
 */
public final class ChildCategoryDetailListFragment extends FDSwipeRefreshListFragment {

    /**
     * Null when no id was passed; refresh and load-more then just stop the spinner without sending
     * a request.
     */
    private Integer categoryId;

    private String categoryName;

    /**
     * Decides whether the action text that opens AllTagListFragment is shown.
     */
    private boolean showAllCategory;

    /**
     * Changed only by a refresh: true on completion, false on error; load-more results leave it
     * alone. While false, each onResume refreshes again.
     */
    private boolean dataLoaded;

    private TagListModel listHelper;

    /**
     * Paging state between requests: loadPage asks it for the page and page size, then hands each
     * result back to updatePage. Saved as JSON alongside the list.
     */
    private PageCounter<ExpertSummary> pagerHelper;

    public static ChildCategoryDetailListFragment newInstance(
            Integer categoryId,
            String categoryName,
            boolean showAllCategory,
            String sourceId,
            Integer sourcePosition) {
        Bundle arguments = SensorsBundles.build(sourceId, sourcePosition);
        // A null id is stored by leaving out the key. onRestoreState checks containsKey, so it
        // reads back as null rather than as getInt's default of 0.
        if (categoryId != null) {
            arguments.putInt("category-id", categoryId);
        }
        arguments.putString("category-name", categoryName);
        arguments.putBoolean("show-all-category", showAllCategory);
        ChildCategoryDetailListFragment fragment = new ChildCategoryDetailListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Arguments are read on every restore, with or without saved state, because onSaveState
        // does not store them.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("category-id")) {
                categoryId = arguments.getInt("category-id");
            } else {
                categoryId = null;
            }
            categoryName = arguments.getString("category-name");
            showAllCategory = arguments.getBoolean("show-all-category");
        } else {
            categoryId = null;
            categoryName = null;
            showAllCategory = false;
        }
        if (savedInstanceState == null) {
            // A fresh screen starts in refresh-only mode; the first refresh with results switches
            // it to both.
            setLoadMode("refresh");
            dataLoaded = false;
            listHelper = new TagListModel();
            pagerHelper = new PageCounter<ExpertSummary>();
        } else {
            Gson gson = new Gson();
            // The saved mode keeps load-more available after recreation if it was on before.
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            dataLoaded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // Each helper is parsed on its own. A missing or bad JSON string leaves it null and
            // its finally block supplies an empty one, so a failed list does not discard a valid
            // counter.
            try {
                String dataHelperJson = savedInstanceState.getString("data-helper");
                listHelper = gson.fromJson(dataHelperJson, new TypeToken<TagListModel>(){}.getType());
            } catch (Exception e) {
            } finally {
                if (listHelper == null) {
                    listHelper = new TagListModel();
                }
            }
            try {
                String pagerHelperJson = savedInstanceState.getString("pager-helper");
                pagerHelper = gson.fromJson(pagerHelperJson, new TypeToken<PageCounter<ExpertSummary>>(){}.getType());
            } catch (Exception e) {
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<ExpertSummary>();
                }
            }
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected void initData() {
        super.initData();
        // Login and logout each rerun a full refresh of the list.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FollowChangedEvent.class))
                .subscribe(new Action1<FollowChangedEvent>() {
                    @Override
                    public void call(FollowChangedEvent event) {
                        // The adapter is redrawn only when updateSelection returns true; the null
                        // check covers events that arrive after releaseResources dropped the
                        // model.
                        if (listHelper != null
                                && listHelper.updateSelection(event)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    protected CategoryHomepageAdapter newAdapter() {
        // categoryName may be null when the fragment was created without arguments.
        return new CategoryHomepageAdapter(listHelper, categoryName);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(categoryName);
        setActionText("全部分类");
        // The action stays hidden unless the factory was called with showAllCategory true.
        setActionTextVisibility(showAllCategory ? View.VISIBLE : View.GONE);
        setActionTextClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                AllTagListFragment.newInstance().show();
            }
        });
    }

    private void refreshAdapter() {
        // Skips the redraw when the view or adapter does not exist; listHelper still keeps the
        // items.
        if (recyclerView != null && adapter != null) {
            ((CategoryHomepageAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on every resume until a refresh has completed; the zero-delay timer runs refresh
        // after onResume returns instead of inside it.
        if (!dataLoaded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long ignored) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a category there is nothing to request, so the spinner stops at once.
        if (categoryId == null) {
            stopLoading();
        } else {
            loadPage(categoryId, true);
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more follows the same rule: no id, no request.
        if (categoryId == null) {
            stopLoading();
        } else {
            loadPage(categoryId, false);
        }
    }

    private void loadPage(@NonNull Integer selectCategory, final boolean refresh) {
        // The refresh flag goes to nextPage so the counter chooses the page for this kind of load;
        // the request is subscribed on the io scheduler.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance().createService(TagService.class)
                .listTagAccounts(null, selectCategory, null, null, pagerHelper.nextPage(refresh), pagerHelper.getPageSize())
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> result) {
                        // The counter sees each result before the subscriber changes listHelper.
                        pagerHelper.updatePage(refresh, result);
                        // Only a refresh picks the mode. An empty first page leaves refresh only,
                        // any results enable both, and load-more pages keep whatever mode is set.
                        if (refresh) {
                            if (ListUtils.isEmpty(result)){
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
                        // onCompleted follows the delivered items, so dataLoaded turns true only
                        // after the refreshed list is in place; a load-more success leaves it
                        // unchanged.
                        if (refresh) {
                            dataLoaded = true;
                            setRequestSuccess(true);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed load-more keeps the earlier refresh's state; the error itself
                        // is toasted by ToastHttpErrorHandler.
                        if (refresh) {
                            dataLoaded = false;
                            setRequestSuccess(false);
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the spinner on completion and on error alike.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ExpertSummary>>() {
                    @Override
                    public void call(List<ExpertSummary> result) {
                        if (listHelper != null) {
                            // A refresh replaces the items even with an empty list. For example, a
                            // first page of 0 experts empties the list, and the mode stays
                            // refresh.
                            if (refresh) {
                                listHelper.setItems(result);
                                refreshAdapter();
                            } else if (ListUtils.isEmpty(result)) {
                                showShortToast("没有更多了");
                            } else if (listHelper.addItems(result)) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Keys match those read in onRestoreState; both helpers are written as Gson JSON and
        // parsed back with TypeTokens, the counter with its ExpertSummary type argument.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataLoaded);
        outState.putString("data-helper", gson.toJson(listHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears and drops the list model; the subscriber in loadPage and the follow-change
        // handler both check listHelper for null.
        if (listHelper != null) {
            listHelper.clear();
            listHelper = null;
        }
    }

}
