/*
 * Drives a scrolling home feed. A refresh runs a fixed chain of network requests, and each
 * request's results go into a shared HomepageAdapter. The chain is started by pull-to-refresh, by
 * a delayed reload on resume until the page counts as loaded, and by login, logout and
 * topic-update events. Seven boolean fields record which requests in the chain started and did not
 * fail. The last request reads them to decide whether to rebuild the adapter items and whether to
 * mark the page loaded. Load-more pages through the topic feed using the last shown topic as a
 * cursor.
 */
package com.veltadex.fanta.feature.homepage.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.api.model7.AccountInfo;
import com.veltadex.api.account.model.DiscussionAnswer;
import com.veltadex.api.banner.BannerApi;
import com.veltadex.api.client.model.BannerItem;
import com.veltadex.api.banner.service.BannerService;
import com.veltadex.api.column.ColumnApi;
import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.api.column.service.ColumnService;
import com.veltadex.api.notice.NoticeApi;
import com.veltadex.api.notice.model.NoticeCount;
import com.veltadex.api.notice.service.NoticeService;
import com.veltadex.api.recommend.RecommendApi;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.api.recommend.service.RecommendService;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.SpeechItem;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.api.topic.TopicApi;
import com.veltadex.api.topic.model.Topic;
import com.veltadex.api.topic.model.TopicRecommend;
import com.veltadex.api.topic.service.TopicListService;
import com.veltadex.api.topic.service.TopicRecommendService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.loader.AccountLoader;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.util.ClickChecker;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.model.ColumnUpdatedEvent;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.homepage.model.card.CardHolder;
import com.veltadex.fanta.feature.homepage.model.card.CardItem;
import com.veltadex.fanta.feature.homepage.model.card.CardKeyed;
import com.veltadex.fanta.feature.homepage.model.event.HomepageRefreshEvent;
import com.veltadex.fanta.feature.homepage.view.adapter.HomepageAdapter;
import com.veltadex.fanta.feature.notice.fragment.NoticesSummaryFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechWelfareFragment;
import com.veltadex.fanta.feature.topic.event.TopicFollowEvent;
import com.veltadex.fanta.feature.topic.event.TopicLikeEvent;
import com.veltadex.fanta.feature.topic.event.TopicUpdateEvent;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.feed.FeedService;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Full-screen list fragment that also serves as a CardItem source, resolving a card key to the
 * feed item of a visible card, and handles taps on its header views.
 */
@Deprecated
public final class Homepage2Fragment extends SwipeRefreshListFragment
        implements View.OnClickListener, CardItem {

    /**
     * Set only at the end of loadWelfare; while false, every onResume schedules another full
     * refresh.
     */
    private boolean loaded;
    /**
     * Each of these six flags becomes true when its request subscribes and false if it errors.
     * loadWelfare combines all six, so a failed request anywhere in the chain leaves the page not
     * loaded.
     */
    private boolean bannersLoading;
    private boolean recommendLoading;
    private boolean columnsLoading;
    private boolean feedLoading;
    private boolean speechesLoading;
    private boolean welfareLoading;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Goes through the protected createHomepageAdapter so the adapter type can be swapped in
        // one place; the rest of the class casts adapter to HomepageAdapter.
        return createHomepageAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load-more stays off until a refreshed feed returns at least one topic (see loadFeed).
        setLoadMode(LoadMode.REFRESH);
        loaded = false;
        bannersLoading = false;
        recommendLoading = false;
        columnsLoading = false;
        feedLoading = false;
        speechesLoading = false;
        welfareLoading = false;
        firstResume = true;
        // Account changes and topic updates can change every section, so they trigger a full
        // reload rather than a patch. bindLifecycle ties each subscription to the fragment's
        // lifecycle, and the empty error actions drop bus errors silently.
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(TopicUpdateEvent.class))
                .subscribe(new Action1<TopicUpdateEvent>() {
                    @Override
                    public void call(TopicUpdateEvent topicUpdateEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(TopicLikeEvent.class))
                .subscribe(new Action1<TopicLikeEvent>() {
                    @Override
                    public void call(TopicLikeEvent topicLikeEvent) {
                        // Likes and follows are applied to the existing adapter rows without a
                        // network call; the null check covers events that arrive before the
                        // adapter exists.
                        if (adapter != null) {
                            ((HomepageAdapter) adapter).applyTopicLikeEvent(topicLikeEvent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(TopicFollowEvent.class))
                .subscribe(new Action1<TopicFollowEvent>() {
                    @Override
                    public void call(TopicFollowEvent topicFollowEvent) {
                        if (adapter != null) {
                            ((HomepageAdapter) adapter).applyTopicFollowEvent(topicFollowEvent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // The loader gets the fragment only through a SoftReference and pushes the account info
        // into the adapter when it arrives. The discussion-answer list it also supplies is not
        // used here.
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> novicePracticeDiscussionAnswers) {
                if (adapter != null) {
                    ((HomepageAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(ColumnUpdatedEvent.class))
                .subscribe(new Action1<ColumnUpdatedEvent>() {
                    @Override
                    public void call(ColumnUpdatedEvent columnUpdatedEvent) {
                        // Passing false reloads only the columns: it neither changes
                        // columnsLoading nor continues the refresh chain into the feed.
                        loadColumns(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(this
                .bindLifecycle(EventBus.toObservable(HomepageRefreshEvent.class))
                .subscribe(new Action1<HomepageRefreshEvent>() {
                    @Override
                    public void call(HomepageRefreshEvent homepageRefreshEvent) {
                        ((HomepageAdapter) adapter).refreshItems();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_homepage_2;
    }

    protected HomepageAdapter createHomepageAdapter() {
        return new HomepageAdapter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each of these four views routes its taps to onClick below.
        findView(R.id.relative_layout_title_bar).setOnClickListener(this);
        findView(R.id.relative_layout_search).setOnClickListener(this);
        findView(R.id.notices_layout).setOnClickListener(this);
        findView(R.id.new_user_welfare).setOnClickListener(this);
        // Spacing rule: every item except position 0 gets the standard top margin, except
        // banner-column items, which get it only when hasTopMargin() is true. The last item also
        // gets the same margin at the bottom. For example, with 5 items, position 0 has no top
        // margin and position 4 gets both a top and a bottom margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager =
                        parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int itemCount = layoutManager.getItemCount();
                    int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams())
                            .getViewLayoutPosition();
                    if (itemPosition > 0) {
                        // A layout position at or past the adapter's count cannot be looked up, so
                        // it falls back to the plain top margin instead of calling getItem.
                        if (itemPosition < ((HomepageAdapter) adapter).getItemCount()) {
                            HomepageAdapter.Item item = ((HomepageAdapter) adapter).getItem(itemPosition);
                            if (item.getType() == HomepageAdapter.ItemType.BANNER_COLUMN) {
                                if (item.hasTopMargin()) {
                                    outRect.top = view.getResources().getDimensionPixelSize(
                                            R.dimen.homepage_2_item_margin);
                                } else {
                                    outRect.top = 0;
                                }
                            } else {
                                outRect.top = view.getResources().getDimensionPixelSize(
                                        R.dimen.homepage_2_item_margin);
                            }
                        } else {
                            outRect.top = view.getResources().getDimensionPixelSize(
                                    R.dimen.homepage_2_item_margin);
                        }
                    }
                    if (itemPosition == itemCount - 1) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(
                                R.dimen.homepage_2_item_margin);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickChecker rejects taps that come too close together, so a double tap opens a screen
        // only once.
        if (ClickChecker.isValidClick()) {
            switch (v.getId()) {
                case R.id.relative_layout_title_bar:
                    // Tapping the title bar scrolls the list back to the first item.
                    recyclerView.scrollToPosition(0);
                    break;
                case R.id.relative_layout_search:
                    // Opens search with a fixed source label string.
                    SearchFragment.newInstance("首页").show();
                    break;
                case R.id.notices_layout:
                    // The notices summary opens only when checkLoggedIn() returns true; otherwise
                    // nothing happens here.
                    if (AccountService.getInstance().checkLoggedIn()) {
                        NoticesSummaryFragment.newInstance().show();
                    }
                    break;
                case R.id.new_user_welfare:
                    SpeechWelfareFragment.newInstance().show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reset in onCreate, so the analytics event below fires once per fragment instance, not once
     * per resume.
     */
    private boolean firstResume;

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            // While the page is not loaded, each resume schedules refreshData 500 ms later on the
            // main thread. The timer is bound to the lifecycle, so it is dropped if the fragment
            // goes away first.
            addSubscription(this
                    .bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refreshData();
                        }
                    }));
        }
        if (firstResume) {
            firstResume = false;
            Analytics.getInstance().trackEvent(getActivity(), "问题榜浏览");
        }
        // The notice dot is re-queried on every resume, but only for a logged-in user.
        if (AccountService.getInstance().isLoggedIn()) {
            refreshNoticeDot();
        }
    }

    @Override
    protected void onRefreshList() {
        // Pull-to-refresh starts the chain at its first request.
        loadBanners();
    }

    // A refresh runs its requests one after another:
    // banners, recommends, columns, feed, speeches, topic recommends.
    private void loadBanners() {
        // Asks for the first page of 20 app banners. doAfterTerminate runs after either success or
        // error, so the adapter is marked banners-loaded and the chain moves on even when this
        // request fails.
        addSubscription(
                bindLifecycle(BannerApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(BannerService.class)
                        .getBanners("app", null, null, Integer.valueOf(1), Integer.valueOf(20))
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        bannersLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bannersLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        ((HomepageAdapter) adapter).setBannersLoaded(true);
                        // The next link starts only after banners finish, so at most one request
                        // in the chain runs at a time.
                        loadRecommend();
                    }
                })
                .subscribe(new Action1<List<BannerItem>>() {
                    @Override
                    public void call(List<BannerItem> bannerItems) {
                        ((HomepageAdapter) adapter)
                                .setBanners(bannerItems);
                    }
                }, new ErrorAction(getActivity(), false, false)));
    }

    /**
     * Second link of the chain. It continues into loadColumns(true) whether or not the recommends
     * request succeeded.
     */
    private void loadRecommend() {
        addSubscription(
                bindLifecycle(RecommendApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(RecommendService.class)
                        .getRecommends(null)
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        recommendLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recommendLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadColumns(true);
                    }
                })
                .subscribe(new Action1<List<RecommendItem>>() {
                    @Override
                    public void call(List<RecommendItem> recommendItems) {
                        ((HomepageAdapter) adapter)
                                .setRecommendItems(recommendItems);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * refresh is true only when called from the chain. Then the request sets and clears
     * columnsLoading, and on termination hands on to loadFeed(true). With false it only replaces
     * the columns. The same value is also passed to ErrorAction.
     */
    private void loadColumns(final boolean refresh) {
        addSubscription(
                bindLifecycle(ColumnApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(ColumnService.class)
                        .getColumns(null)
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            columnsLoading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            columnsLoading = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            loadFeed(true);
                        }
                    }
                })
                .subscribe(new Action1<List<ColumnSummary>>() {
                    @Override
                    public void call(List<ColumnSummary> columnSummaries) {
                        ((HomepageAdapter) adapter)
                                .setColumns(columnSummaries);
                    }
                }, new ErrorAction(getActivity(), refresh, false)));
    }

    /**
     * Builds the paging cursor. A refresh, or a load-more with no topics yet, asks for the first
     * page with beforeMaxId true. A load-more with topics sends the last topic's id and type with
     * beforeMaxId null. For example, after 20 topics the request carries topic 20's id and type.
     */
    private void loadFeed(final boolean refresh) {
        String maxId = null;
        String maxIdType = null;
        Boolean beforeMaxId = null;
        if (refresh) {
            maxId = null;
            maxIdType = null;
            beforeMaxId = true;
        } else {
            int size = ((HomepageAdapter) adapter).getTopics().size();
            if (size > 0) {
                maxId = ((Topic) (((HomepageAdapter) adapter)
                        .getTopics()
                        .get(size - 1)))
                        .getId();
                maxIdType = ((Topic) (((HomepageAdapter) adapter)
                        .getTopics()
                        .get(size - 1)))
                        .getType();
                beforeMaxId = null;
            } else {
                maxId = null;
                maxIdType = null;
                beforeMaxId = true;
            }
        }
        addSubscription(
                bindLifecycle(TopicApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(TopicListService.class)
                        .getTopics(null, null, Integer.valueOf(1), Integer.valueOf(20), maxId, beforeMaxId, maxIdType)
                        .subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        if (refresh) {
                            if (topics == null || topics.size() == 0) {
                                setLoadMode(LoadMode.REFRESH);
                            } else {
                                setLoadMode(LoadMode.BOTH);
                            }
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            feedLoading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            feedLoading = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // A refreshed feed continues the chain to speeches. A load-more ends here
                        // and stops the loading indicator itself.
                        if (refresh) {
                            loadSpeeches();
                        } else {
                            stopLoading();
                        }
                    }
                })
                .subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> topics) {
                        // A refresh replaces the topic list. A load-more appends, or shows a toast
                        // and leaves the list unchanged when the page is empty.
                        if (refresh) {
                            ((HomepageAdapter) adapter)
                                    .setTopics(topics);
                        } else {
                            if (topics == null
                                    || topics.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((HomepageAdapter) adapter)
                                        .appendTopics(topics);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Fifth link: asks for speeches from page index 0 with size 20, then always moves on to
     * loadWelfare.
     */
    private void loadSpeeches() {
        addSubscription(
                bindLifecycle(ApiClient
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(SpeechService.class)
                        .getSpeeches(null, null, Integer.valueOf(0), Integer.valueOf(20))
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        speechesLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        speechesLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadWelfare();
                    }
                })
                .subscribe(new Action1<List<SpeechItem>>() {
                    @Override
                    public void call(List<SpeechItem> speechItems) {
                        ((HomepageAdapter) adapter)
                                .setSpeeches(speechItems);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Last link of the chain: it fetches topic recommends and, after they finish, settles the page
     * state and stops the loading indicator.
     */
    private void loadWelfare() {
        addSubscription(
                bindLifecycle(TopicApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(TopicRecommendService.class)
                        .getTopicRecommends(null, null, null)
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        welfareLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        welfareLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // The adapter items are rebuilt when any of the feed, speeches or
                        // recommends requests started and did not fail.
                        if (feedLoading || speechesLoading || welfareLoading) {
                            ((HomepageAdapter) adapter)
                                    .refreshItems();
                        }
                        // The page counts as loaded only if none of the chained requests failed.
                        loaded = bannersLoading
                                && recommendLoading
                                && columnsLoading
                                && feedLoading
                                && speechesLoading
                                && welfareLoading;
                        // Ends the refresh indicator whether this last request succeeded or
                        // failed.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TopicRecommend>>() {
                    @Override
                    public void call(List<TopicRecommend> topicRecommendList) {
                        ((HomepageAdapter) adapter)
                                .setTopicRecommends(topicRecommendList);
                    }
                }, new ErrorAction(getActivity())));
    }

    @Override
    protected void onLoadMore() {
        // Load-more fetches only the next topic page and skips the other sections.
        loadFeed(false);
    }

    @Override
    public FeedService.FeedItem findFeedItem(@NonNull String key) {
        // Only on-screen holders are searched. The first visible holder that implements both
        // CardKeyed and CardHolder and has an equal card key supplies the result. A key that is
        // off-screen or unmatched gives null, and so does a layout manager that is not a
        // LinearLayoutManager.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            for (int position = layoutManager.findFirstVisibleItemPosition(); position <= layoutManager.findLastVisibleItemPosition(); ++position) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder instanceof CardKeyed
                        && holder instanceof CardHolder) {
                    if (key.equals(((CardKeyed) holder).getCardKey())) {
                        return ((CardHolder) holder).getFeedItem();
                    }
                }
            }

            return null;

        } else {

            return null;

        }
    }

    /**
     * Shows the red dot only when the count is present and above zero; a null response, null count
     * or zero hides it. Request errors are ignored, so the dot keeps its previous state.
     */
    private void refreshNoticeDot() {
        addSubscription(
                bindLifecycle(NoticeApi
                        .getInstance()
                        .withConfig(ApiConfig.getInstance())
                        .create(NoticeService.class)
                        .getNoticeCount(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NoticeCount>() {
                    @Override
                    public void call(NoticeCount noticeCount) {
                        ImageView noticesRedDot = (ImageView) findView(R.id.notices_red_dot);
                        if (noticeCount != null && noticeCount.getCount() != null && noticeCount.getCount().intValue() > 0) {
                            noticesRedDot.setVisibility(View.VISIBLE);
                        } else {
                            noticesRedDot.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }
}
