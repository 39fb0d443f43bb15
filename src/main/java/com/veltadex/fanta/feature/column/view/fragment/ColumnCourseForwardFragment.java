/*
 * Shows one column's activity feed as a swipe-to-refresh list that can load more pages, with the
 * column id and subscribe source taken from the fragment arguments. onRestoreState builds or
 * restores the paging state, and onSaveState writes it back as JSON under the same keys. A refresh
 * runs when the fragment is shown or resumed without a successful refresh so far, and again
 * whenever an EmptyEvent arrives on the bus. Refresh and load-more both go through loadData, which
 * fills the DataList that the ColumnForwardAdapter also holds, so the adapter only needs to be
 * told to redraw.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.FeedItem;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnActivityService;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.EmptyEvent;
import com.veltadex.fanta.feature.column.view.adapter.ColumnForwardAdapter;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class ColumnCourseForwardFragment extends FDSwipeRefreshListFragment {

    /**
     * Items shared with the adapter; nulled in releaseResources, so every async callback checks it
     * before use.
     */
    private DataList<FeedItem> dataHelper;

    /**
     * Paging state that supplies the offset and limit for each request and is updated from each
     * response.
     */
    private PageCounter<FeedItem> pagerHelper;

    private String columnId;

    private String analysisSubscribeFrom;

    /**
     * True once a refresh has completed without error. autoRefresh skips reloading while it is
     * set, and it survives recreation through the saved state.
     */
    private boolean dataRefreshedLastTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Uses dataHelper and analysisSubscribeFrom, so the adapter is only useful once
        // onRestoreState has set them.
        return newAdapter();
    }

    /**
     * @return a new instance holding the column id and the subscribe source
     */
    public static ColumnCourseForwardFragment newInstance(String columnId,
                                                          String analysisSubscribeFrom) {
        // These argument keys must match the ones read in onRestoreState.
        Bundle args = new Bundle();
        args.putString("column-id", columnId);
        args.putString("analysis-subscribe-from", analysisSubscribeFrom);
        ColumnCourseForwardFragment fragment = new ColumnCourseForwardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Arguments are read on every restore, including recreation, while paging state comes from
        // savedInstanceState only when it exists.
        Bundle args = getArguments();
        if (args != null) {
            this.columnId = args.getString("column-id");
            this.analysisSubscribeFrom = args.getString("analysis-subscribe-from");
        } else {
            this.columnId = null;
            this.analysisSubscribeFrom = null;
        }

        // No saved state means a first creation: start empty, allow only pull-to-refresh, and mark
        // the data as not yet refreshed so the first show loads it.
        if (savedInstanceState == null) {
            this.setLoadMode("refresh");
            this.dataRefreshedLastTime = false;
            this.dataHelper = new DataList<>();
            this.pagerHelper = new PageCounter<>();
        } else {
            // Restores what onSaveState wrote under the same keys. A missing key or malformed JSON
            // leaves a helper null, and the finally blocks replace it with an empty one.
            Gson gson = new Gson();
            this.setLoadMode(savedInstanceState.getString("mode", "refresh"));
            this.dataRefreshedLastTime = savedInstanceState.getBoolean(
                    "refresh-data-successfully-for-last-time", false);
            try {
                this.dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"),
                        new TypeToken<DataList<FeedItem>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                // 解析失败时在 finally 中重新创建
            } catch (Throwable t) {
                throw t;
            } finally {
                if (this.dataHelper == null) {
                    this.dataHelper = new DataList<>();
                }
            }
            try {
                this.pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"),
                        new TypeToken<PageCounter<FeedItem>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                // 解析失败时在 finally 中重新创建
            } catch (Throwable t) {
                throw t;
            } finally {
                if (this.pagerHelper == null) {
                    this.pagerHelper = new PageCounter<>();
                }
            }

        }
        tracker.setPageInfo("社区", "社长推荐");
    }

    @Override
    protected void initData() {
        // Any EmptyEvent posted on the bus reloads the list; errors on that stream are ignored so
        // the subscription is not broken.
        super.initData();
        // 在注册事件总线
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyEvent.class))
                .subscribe(new CatchThrowableAction<EmptyEvent>() {
                    @Override
                    public void accept(EmptyEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    protected ColumnForwardAdapter newAdapter() {
        return new ColumnForwardAdapter(dataHelper, analysisSubscribeFrom);
    }

    /**
     * Needs both a view and an adapter; a result that arrives before the list exists only updates
     * dataHelper.
     */
    protected final void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((ColumnForwardAdapter) adapter).refresh();
        }
    }

    protected void autoRefresh() {
        // A zero-delay timer runs refresh as a later step instead of inside the calling lifecycle
        // method, and bindLifecycle drops it if the fragment goes away first.
        if(!dataRefreshedLastTime){
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment reloads on resume; hidden ones wait for onFragmentShow.
        if (this.isVisible()) {
            autoRefresh();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        autoRefresh();
    }

    @Override
    protected void onRefreshStart() {
        loadData(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadData(false);
    }

    /**
     * The column details are requested only on refresh, to feed the tracker with column and author
     * info.
     */
    private Observable<Course> requestColumn() {
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Both arguments come from pagerHelper, and the call runs on the IO scheduler.
     */
    protected Observable<List<FeedItem>> fetchCourses(Integer offset, Integer limit) {
        return ApiClient.getInstance().create(ColumnActivityService.class)
                .listColumnActivities(null,
                        columnId,
                        offset,
                        limit,
                        null,
                        null)
                .subscribeOn(Schedulers.io());
    }

    protected void loadData(boolean isRefreshMode) {
        // Refresh fetches the column and the first page together. zip emits only after both
        // succeed, so an error in either fails the whole refresh.
        if (isRefreshMode) {
            addSubscription(
                    bindLifecycle(Observable.zip(
                            requestColumn(),
                            fetchCourses(pagerHelper.nextPage(true), pagerHelper.getPageSize()),
                            new Func2<Course, List<FeedItem>, Pair<Course, List<FeedItem>>>() {
                                @Override
                                public Pair<Course, List<FeedItem>> call(Course course, List<FeedItem> tracks) {
                                    return new Pair<>(course, tracks);
                                }
                            }
                    )).doOnNext(new Action1<Pair<Course, List<FeedItem>>>() {
                        @Override
                        public void call(Pair<Course, List<FeedItem>> pair) {
                            // doOnNext runs before the subscriber, so the pager is updated before
                            // the list is replaced. An empty first page turns load-more off by
                            // switching to refresh-only mode.
                            pagerHelper.updatePage(true, pair.getSecond());
                            if (ListUtils.isEmpty(pair.getSecond())) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Marks success only on completion, so a later show or resume does not
                            // reload; an error clears the flag so the next one retries.
                            dataRefreshedLastTime = true;
                            setRequestSuccess(true);
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            dataRefreshedLastTime = false;
                            setRequestSuccess(false);
                        }
                    }).doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs on both completion and error, so the loading indicator always
                            // stops.
                            stopLoading();
                        }
                    }).subscribe(new Action1<Pair<Course, List<FeedItem>>>() {
                        @Override
                        public void call(Pair<Course, List<FeedItem>> pair) {
                            if (dataHelper != null) {
                                // Refresh replaces the whole list rather than appending.
                                dataHelper.setItems(pair.getSecond());
                                refreshAdapter();
                                Course column = pair.getFirst();
                                // Tracker info is set only when the column came back, and author
                                // info only when it has an account.
                                if (column != null) {
                                    tracker.setContentInfo("", column.getName());
                                    tracker.setColumnInfo(column.getId(), column.getName());
                                    UserAccount userAccount = column.getAccount();
                                    if (userAccount != null) {
                                        tracker.setAuthorInfo(userAccount.getId(), userAccount.getNickname());
                                    }
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(this))
            );
        } else {
            // Load-more requests only the next page. It does not touch dataRefreshedLastTime or
            // the load mode, so a failed page leaves the refreshed state as it was.
            addSubscription(bindLifecycle(
                    fetchCourses(pagerHelper.nextPage(false), pagerHelper.getPageSize())
            ).doOnNext(new Action1<List<FeedItem>>() {
                @Override
                public void call(List<FeedItem> courses) {
                    pagerHelper.updatePage(false, courses);
                }
            }).doOnTerminate(new Action0() {
                @Override
                public void call() {
                    stopLoading();
                }
            }).subscribe(new Action1<List<FeedItem>>() {
                @Override
                public void call(List<FeedItem> courses) {
                    if (dataHelper != null) {
                        // An empty page means there is nothing more and shows a toast. The adapter
                        // is redrawn only when addItems reports a change.
                        if (ListUtils.isEmpty(courses)) {
                            showShortToast("没有更多了");
                        } else if (dataHelper.addItems(courses)) {
                            refreshAdapter();
                        }
                    }
                }
            }, new ToastHttpErrorHandler((this))));
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Keys here must match those read back in onRestoreState.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", dataRefreshedLastTime);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears the shared list and drops the reference, which is why the subscribers check
        // dataHelper for null.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
}
