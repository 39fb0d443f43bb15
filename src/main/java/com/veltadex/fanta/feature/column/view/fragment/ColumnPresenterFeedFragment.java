/*
 * Shows one column's filtered activity feed in a swipe-refresh list, with a function bar above it.
 * A full refresh zips three requests (the column's details, the current user's membership and the
 * first feed page) and stores all three in one ColumnFilterState. The adapter and
 * ColumnFuncBarPresenter are built on that same state and are redrawn after each change. Load-more
 * appends further pages, counted by a PageCounter that each response updates. RxBus events trigger
 * reloads or filter changes, and Gson turns the state and pager into JSON strings on save and back
 * into objects in onRestoreState. onRestoreState also creates feedHelper, which initView, onResume
 * and the bus handlers then use.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.FeedActivity;
import com.veltadex.a.o.model.Membership;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnApi;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnFuncBarPresenter;
import com.veltadex.fanta.feature.column.controller.util.PromptHandHelper;
import com.veltadex.fanta.feature.column.model.event.EmptyEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnFilterState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnPresenterFeedAdapter;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.PagedResult;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.SimpleMessage;
import com.veltadex.fanta.feature.common.format.mapper.PagedResponseMapper;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public final class ColumnPresenterFeedFragment extends FDSwipeRefreshListFragment {

    /**
     * The adapter and the function-bar presenter are handed this instance. Later changes go
     * through its setters, so both of them see the new column detail, membership, filter and
     * items.
     */
    private ColumnFilterState feedData;
    /**
     * Redraws the function bar from feedData when refresh() is called. It is attached to views in
     * initView and detached in clearRootView.
     */
    private ColumnFuncBarPresenter feedHelper;
    /**
     * Supplies the page number and page size for each request, and is updated in requestPage with
     * every page that comes back.
     */
    private PageCounter<FeedActivity> pager;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * The column id goes under "param_column_id", which restoreColumnId reads back whenever a
     * fresh ColumnFilterState has to be built.
     */
    public static ColumnPresenterFeedFragment newInstance(@NonNull String columnId) {
        ColumnPresenterFeedFragment fragment = new ColumnPresenterFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the identity hash that the SimpleMessage filter in initData compares against each
     * message's type.
     */
    protected ColumnPresenterFeedAdapter newAdapter() {
        return new ColumnPresenterFeedAdapter(feedData, getIdentityHash(), tracker);
    }

    /**
     * With a bundle, the load mode and last-success flag are restored first, then the state and
     * pager are decoded from JSON. A decode exception or a missing string leaves a field null, and
     * the finally block replaces it. Without a bundle, everything starts fresh from the arguments.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            setLoadMode(savedInstanceState.getString(BUNDLE_KEY_MODE));
            setRequestSuccess(savedInstanceState.getBoolean(
                    BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME));
            String pagerJson = savedInstanceState.getString(BUNDLE_KEY_PAGER);
            String feedDataJson = savedInstanceState.getString(BUNDLE_KEY_DATA);
            Gson gson = new Gson();
            try {
                feedData = gson.fromJson(feedDataJson, new TypeToken<ColumnFilterState>(){}.getType());
                // Runs straight after the state is decoded so tracking reflects a restored column
                // detail. It returns early if no detail was loaded before the save.
                trackPage();
                pager = gson.fromJson(pagerJson, new TypeToken<PageCounter<FeedActivity>>(){}.getType());
            } catch (Exception e) {
                // use default empty state if error
            } finally {
                // Only a state that could not be restored is rebuilt, and only that one needs the
                // column id again from the arguments.
                if (feedData == null) {
                    feedData = new ColumnFilterState();
                    restoreColumnId();
                }
                if (pager == null) {
                    pager = new PageCounter<>();
                }
            }
        } else {
            feedData = new ColumnFilterState();
            restoreColumnId();
            pager = new PageCounter<>();
        }
        // Created last, so it receives whichever feedData instance the branches above settled on.
        feedHelper = new ColumnFuncBarPresenter(this, feedData, tracker);
    }

    /**
     * Expects the arguments set by newInstance. The column id is the only field taken from them.
     */
    private void restoreColumnId() {
        final Bundle args = getArguments();
        feedData.setColumnId(args.getString("param_column_id"));
    }

    /**
     * The state and pager are stored as JSON strings under the keys onRestoreState reads. A null
     * request-success value is saved as false.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString(BUNDLE_KEY_DATA, gson.toJson(feedData));
        outState.putString(BUNDLE_KEY_PAGER, gson.toJson(pager));
        outState.putString(BUNDLE_KEY_MODE, getLoadMode());
        outState.putBoolean(
                BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME,
                BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_presenter_feed;
    }

    /**
     * Four bus subscriptions are bound to the fragment's lifecycle, and their errors are ignored
     * so a failing handler does not end the subscription with an error.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(
                bindLifecycle(RxBus.toObservable(EmptyEvent.class))
                        .subscribe(new Action1<EmptyEvent>() {
                            @Override
                            public void call(EmptyEvent event) {
                                // Calls onRefreshStart directly rather than refresh(), so any
                                // EmptyEvent on the bus reloads this feed.
                                onRefreshStart();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(SimpleMessage.class))
                        .filter(new Func1<SimpleMessage, Boolean>() {
                            @Override
                            public Boolean call(SimpleMessage simpleMessage) {
                                // Drops messages whose type is not this fragment's identity hash,
                                // so another instance's filter choice does not change this feed.
                                return getIdentityHash() == simpleMessage.getType();
                            }
                        })
                        .subscribe(new Action1<SimpleMessage>() {
                            @Override
                            public void call(SimpleMessage simpleMessage) {
                                // The message's first and second values become the filter key and
                                // value. Items are cleared and the bar and list redrawn before
                                // reloading, so entries from the old filter do not stay on screen
                                // during the request.
                                feedData.setSelectedFilterKey(simpleMessage.getFirst());
                                feedData.setSelectedFilterValue(simpleMessage.getSecond());
                                feedData.setFeedItems(null);
                                feedHelper.refresh();
                                refreshAdapter();
                                refresh();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(Signature.class))
                        .filter(new Func1<Signature, Boolean>() {
                            @Override
                            public Boolean call(Signature signature) {
                                final String columnId = feedData.getColumnId();
                                // Passes only when the column id is set and equals the signature's
                                // sign. For example, column "c1" with sign "c1" triggers a reload,
                                // while a null column id drops every signature.
                                return !(columnId == null || !columnId.equals(signature.getSign()));
                            }
                        })
                        .subscribe(new CatchThrowableAction<Signature>() {
                            @Override
                            public void accept(Signature s) {
                                onRefreshStart();
                            }
                        }, new IgnoreThrowableAction())
        );
        addSubscription(
                bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                        .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                            @Override
                            public void accept(EmptyNavigationEvent navigationEvent) {
                                // Reload on navigation only for a logged-in user, and only while
                                // getRequestSuccess() is false.
                                if (AccountManager.getInstance().isLoggedIn()
                                        && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
                                    refresh();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // getRequestSuccess() is also the value saved under the refresh-success key. While it is
        // false, the full reload is posted through a zero-delay timer instead of running inside
        // onResume. Otherwise only the bar is redrawn from the data already held.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(
                    bindLifecycle(
                            Observable.timer(0, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        } else {
            feedHelper.refresh();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Moves the end of the refresh spinner down by the bar's height so it stops below the bar.
        // For example, an end offset of 64px plus a 48px bar gives 112px.
        final int funcBarHeight = getResources().getDimensionPixelOffset(
                R.dimen.column_presenter_feed_func_bar_height);
        swipeRefreshLayout.setProgressViewEndTarget(
                false,
                swipeRefreshLayout.getProgressViewEndOffset() + funcBarHeight);
        // Runs after the base class has set up the views.
        feedHelper.bindViews();
    }

    @Override
    protected void clearRootView() {
        // Mirrors bindViews in initView.
        super.clearRootView();
        feedHelper.unbindViews();
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_column_presenter;
    }

    @Override
    protected String getNoDataText() {
        return "未找到相关内容";
    }

    /**
     * Passing refresh=false makes the pager give the page after the last one loaded. stopLoading
     * runs on success and on error alike.
     */
    @Override
    protected void onLoadMoreStart() {
        addSubscription(
                bindLifecycle(requestPage(feedData.getColumnId(), feedData.getSelectedFilterKey(), false))
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<List<FeedActivity>>() {
                            @Override
                            public void call(final List<FeedActivity> feedActivities) {
                                // An empty page leaves the existing items alone and only shows a
                                // toast. A non-empty page is appended and the list redrawn.
                                if (ListUtils.isEmpty(feedActivities)) {
                                    showShortToast("没有更多了");
                                } else {
                                    feedData.addFeedItems(feedActivities);
                                    refreshAdapter();
                                }
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Column id and filter key are read once, before any request is built. zip emits one triple
     * only after all three requests have emitted, and an error from any of them fails the whole
     * refresh.
     */
    @Override
    protected void onRefreshStart() {
        final String columnId = feedData.getColumnId();
        final String feedFilterKey = feedData.getSelectedFilterKey();
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                fetchColumnInfo(columnId),
                                fetchSubscriptionStatus(columnId),
                                requestPage(columnId, feedFilterKey, true),
                                new Func3<Course, Membership, List<FeedActivity>, Triple<Course, Membership, List<FeedActivity>>>() {
                                    @Override
                                    public Triple<Course, Membership, List<FeedActivity>> call(Course course, Membership accountSelf, List<FeedActivity> feedItems) {
                                        return new Triple<>(course, accountSelf, feedItems);
                                    }
                                }))
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Set only on completion, after the triple has been applied.
                                // onResume and the navigation handler read this flag to decide
                                // whether to reload.
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any of the three failing marks the last refresh as unsuccessful.
                                // ToastHttpErrorHandler then reports the error.
                                setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Triple<Course, Membership, List<FeedActivity>>>() {
                            @Override
                            public void call(Triple<Course, Membership, List<FeedActivity>> triple) {
                                // All three results replace what feedData held, so a refresh
                                // always overwrites earlier items instead of appending to them.
                                feedData.setColumnDetail(triple.getFirst());
                                feedData.setAccountSelf(triple.getSecond());
                                feedData.setFeedItems(triple.getThird());
                                // The hint for this column is dismissed once its feed has loaded.
                                PromptHandHelper.dismissPresenterFeed(feedData.getColumnId());
                                trackPage();
                                feedHelper.refresh();
                                refreshAdapter();
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Does nothing until the column detail has been loaded. The respondent is set only when the
     * course has an account.
     */
    private void trackPage() {
        Course course = feedData.getColumnDetail();
        if (course == null) {
            return;
        }
        tracker.setPage("社区", "社长推荐");
        tracker.setContent("", course.getName());
        tracker.setColumn(course.getId(), course.getName());
        UserAccount account = course.getAccount();
        if (account != null) {
            tracker.setRespondent(account.getId(), account.getNickname());
        }
    }

    /**
     * Skips the redraw while the list or adapter is absent, for instance when a bus event arrives
     * with no view.
     */
    private void refreshAdapter() {
        if (recyclerView == null || adapter == null) {
            return;
        }
        ((ColumnPresenterFeedAdapter)adapter).refresh();
    }

    private Observable<List<FeedActivity>> requestPage(final String columnId, String feedFilterKey, final boolean refresh) {
        // pager.nextPage(refresh) is evaluated when requestPage is called, not when the result is
        // subscribed. In onRefreshStart that happens while the zip is being built. Only the filter
        // key is sent, and the filter value is not.
        return RetrofitClient.getInstance()
                .create(ColumnApi.class)
                .listActivities(null, columnId, feedFilterKey, pager.nextPage(refresh), pager.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new PagedResponseMapper<FeedActivity>())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<PagedResult<FeedActivity>>() {
                    @Override
                    public void call(PagedResult<FeedActivity> pagedResult) {
                        // Total count and pager are updated before the items move on, so the next
                        // load-more already requests the following page.
                        feedData.setTotalCount(pagedResult.getTotalCount());
                        pager.updatePage(refresh, pagedResult.getItems());
                    }
                })
                .map(new Func1<PagedResult<FeedActivity>, List<FeedActivity>>() {
                    @Override
                    public List<FeedActivity> call(PagedResult<FeedActivity> pagedResult) {
                        return pagedResult.getItems();
                    }
                });
    }

    /**
     * Fetches the column's Course, whose name, id and account feed tracking and the function bar.
     */
    private Observable<Course> fetchColumnInfo(String columnId) {
        return ApiClient.getInstance()
                .create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the current user's Membership for the column, which is stored as accountSelf.
     */
    private Observable<Membership> fetchSubscriptionStatus(String columnId) {
        return RetrofitClient.getInstance()
                .create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId)
                .subscribeOn(Schedulers.io());
    }

    // 数据保存 key
    private static final String BUNDLE_KEY_DATA = "data-helper";
    /**
     * Each key must match between onSaveState and onRestoreState, or the restored value falls back
     * to a fresh default.
     */
    private static final String BUNDLE_KEY_PAGER = "pager-helper";
    private static final String BUNDLE_KEY_MODE = "mode";
    private static final String BUNDLE_KEY_REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME =
            "refresh-data-successfully-for-last-time";
}
