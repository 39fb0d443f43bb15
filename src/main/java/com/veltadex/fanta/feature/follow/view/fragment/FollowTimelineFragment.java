/*
 * Shows the followed-topics feed as a swipe-refresh list, loading pages from
 * TopicService.fetchFeed and either replacing the list on refresh or appending to it on load-more.
 * Paging is by cursor: load-more sends the last item's id and creation time. Login, logout and
 * topic-update events from the EventBus trigger a full refresh, while like and follow events patch
 * the adapter's items in place. Resume and the parent's refresh calls both go through
 * onResumeLoad, which schedules a refresh after 500 ms unless one is marked as running. The
 * fragment also finds visible cards by key and scrolls to the top on request.
 */
package com.veltadex.fanta.feature.follow.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.api.fanta.model.AccountInfo;
import com.veltadex.api.fanta.model.DiscussionAnswer;
import com.veltadex.api.topic.TopicApi;
import com.veltadex.api.topic.model.TopicItem;
import com.veltadex.api.topic.service.TopicService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.loader.AccountLoader;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.follow.view.adapter.FollowTimelineAdapter;
import com.veltadex.fanta.feature.homepage.view.card.CardHolder;
import com.veltadex.fanta.feature.homepage.view.card.CardItem;
import com.veltadex.fanta.feature.homepage.view.card.CardKeyed;
import com.veltadex.fanta.feature.topic.topicevent.TopicLikeEvent;
import com.veltadex.fanta.feature.topic.topicevent.TopicFollowEvent;
import com.veltadex.fanta.feature.topic.topicevent.TopicUpdateEvent;
import com.veltadex.fanta.service.feed.FeedService;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class FollowTimelineFragment extends SwipeRefreshListFragment implements Refreshable, VisibilityAware, CardItem {

    /**
     * Set when a refresh request is subscribed; in this class it is cleared only when that request
     * fails, and while it is true onResumeLoad schedules no refresh.
     */
    private boolean loading;

    private boolean initialLoadDone;

    private boolean paused;

    /**
     * Starts true so that the analytics event in onResumeLoad is tracked once per fragment
     * instance.
     */
    private boolean firstVisit;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTimelineAdapter();
    }

    public static FollowTimelineFragment newInstance() {
        return new FollowTimelineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pull-to-refresh is enabled until a refresh returns items; handleResult then
        // switches to BOTH to allow load-more.
        setLoadMode(LoadMode.REFRESH);
        loading = false;
        initialLoadDone = false;
        paused = false;
        firstVisit = true;

        /* 登录事件 */
        addSubscription(bindObservable(EventBus.observe(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        // Login, logout and topic updates each reload the whole list through
                        // refreshData rather than patching single items.
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );

        /* 登出事件 */
        addSubscription(bindObservable(EventBus.observe(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );

        /* 话题更新事件 */
        addSubscription(bindObservable(EventBus.observe(TopicUpdateEvent.class))
                .subscribe(new Action1<TopicUpdateEvent>() {
                    @Override
                    public void call(TopicUpdateEvent topicUpdateEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                })
        );


        /* 点赞事件 */
        addSubscription(bindObservable(EventBus.observe(TopicLikeEvent.class)).subscribe(new Action1<TopicLikeEvent>() {
            @Override
            public void call(TopicLikeEvent topicLikeEvent) {
                // Like events that arrive before the adapter exists are ignored; otherwise the
                // adapter updates the matching item without a network request.
                if (adapter != null) {
                    ((FollowTimelineAdapter) adapter).updateTopicLike(topicLikeEvent);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));

        /* 关注事件 */
        addSubscription(bindObservable(EventBus.observe(TopicFollowEvent.class)).subscribe(new Action1<TopicFollowEvent>() {
            @Override
            public void call(TopicFollowEvent topicFollowEvent) {
                if (adapter != null) {
                    ((FollowTimelineAdapter) adapter).updateTopicFollow(topicFollowEvent);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        }));

        //加载账号信息
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> list) {
                // The loader's list argument is unused here; only the account info reaches the
                // adapter, and only once the adapter exists.
                if (adapter != null) {
                    ((FollowTimelineAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_timeline;
    }

    protected FollowTimelineAdapter createTimelineAdapter() {
        return new FollowTimelineAdapter();
    }

    @Override
    protected void initView() {
        super.initView();
        // Offsets are applied only with a LinearLayoutManager; any other layout manager leaves
        // items without margins.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // itemCount is the last index, not the count: with 5 items it is 4, so index 0
                    // gets no top margin and index 4 gets both margins; a lone item at index 0
                    // gets only the bottom margin.
                    int itemCount = layoutManager.getItemCount() - 1;
                    int itemIndex = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (itemIndex > 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin);
                    }
                    if (itemIndex == itemCount) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin);
                    }
                }
            }
        });
    }

    private void onResumeLoad() {
        // 尚未加载时，延迟500毫秒后刷新
        if (!loading) {
            // The delayed refresh runs on the main thread; calling this several times within 500
            // ms while loading is false schedules one refresh per call.
            addSubscription(bindObservable(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    })
            );
        }
        if(firstVisit) {
            firstVisit = false;
            Analytics.getInstance().track(getActivity(), "问题榜浏览");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLoad();
    }

    @Override
    protected void onRefresh2() {
        // Pull-to-refresh always loads with refresh true, which replaces the list and recomputes
        // the load mode.
        loadTimeline(true);
    }

    /**
     * 加载时间线
     */
    private void loadTimeline(final boolean refresh) {

        // 游标条件和刷新方式
        Boolean firstLoad = null;
        // firstLoad stays null for a normal load-more and is true for a refresh or when the list
        // is empty; the cursor values stay null unless there is a last item to read them from.
        String lastId = null;
        String lastSeenPublishTime = null;

        // 刷新模式
        if (refresh) {
            firstLoad = true;
        }
        else {
            // 读取最后一位ID
            int count = ((FollowTimelineAdapter) adapter).getItems().size();
            // Example: with 20 items loaded, the cursor is item 19's id and createdAt and
            // firstLoad is null. With no items, the request is sent as a first load without a
            // cursor, but refresh is still false, so the results are appended and the load mode is
            // left unchanged.
            if (count > 0) {
                lastId = ((FollowTimelineAdapter) adapter).getItems().get(count-1).getId();
                lastSeenPublishTime = ((FollowTimelineAdapter) adapter).getItems().get(count-1).getCreatedAt();
            }
            else {
                // 数据集无数据时，伪刷新
                firstLoad = true;
            }
        }

        // 执行刷新或者追加数据
        addSubscription(bindObservable(TopicApi.getInstance().baseUrl(ApiConfig.getBaseUrl())
                .create(TopicService.class)
                .fetchFeed(null, null, 1, 20, lastId, firstLoad, lastSeenPublishTime)
                .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<TopicItem>>() {
                    @Override
                    public void call(List<TopicItem> items) {
                        handleResult(items);
                    }

                    public void handleResult(List<TopicItem> items) {
                        // 处理可刷新状态
                        if (refresh) {
                            // Only a refresh changes the load mode: a non-empty result enables
                            // load-more, and a null or empty one turns it off. Load-more results
                            // never change it, so paging stays on after an empty page.
                            if (items != null && items.size() != 0) {
                                setLoadMode(LoadMode.BOTH);
                            } else {
                                setLoadMode(LoadMode.REFRESH);
                            }
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // 开始加载事件
                        if (refresh) {
                            // loading is raised only for refresh requests, so a running load-more
                            // does not stop onResumeLoad from scheduling a refresh.
                            loading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        if (refresh) {
                            loading = false;
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate runs on both completion and error, so the loading
                        // indicator stops either way.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TopicItem>>() {
                    @Override
                    public void call(List<TopicItem> items) {
                        handleItems(items);
                    }

                    public void handleItems(List<TopicItem> items) {
                        // A refresh replaces the list with whatever arrived, empty or not;
                        // load-more appends non-empty pages and otherwise only shows the no-more
                        // toast.
                        if (refresh) {
                            ((FollowTimelineAdapter) adapter).setItems(items);
                        } else {
                            if (items != null && items.size() != 0) {
                                ((FollowTimelineAdapter) adapter).addItems(items);
                            } else {
                                showToast("没有更多了");
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }


    @Override
    protected void onLoadMore() {
        loadTimeline(false);
    }

    @Override
    public FeedService.FeedItem findItemByKey(@NonNull String itemKey) {
        // Only on-screen positions are searched, so an item scrolled off screen returns null just
        // like an unknown key. The first visible holder that is both CardKeyed and CardHolder and
        // has an equal key supplies the item.
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (recyclerView == null || !(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int topIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int bottomIndex = linearLayoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder itemView;
        String viewItemKey;
        for (int i = topIndex; i <= bottomIndex; i++) {
            // A position without a laid-out holder yields null here, which the instanceof checks
            // skip.
            itemView = recyclerView.findViewHolderForAdapterPosition(i);
            if (itemView instanceof CardKeyed && itemView instanceof CardHolder) {
                viewItemKey = ((CardKeyed) itemView).getKey();
                if (itemKey.equals(viewItemKey)) {
                    return ((CardHolder) itemView).getItem();
                }
            }
        }
        return null;
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void refresh(boolean fromSwipe) {
        // fromSwipe is ignored: a parent refresh takes the same 500 ms delayed path as resume,
        // including the first-visit analytics event.
        onResumeLoad();
    }
}
