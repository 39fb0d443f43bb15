/*
 * Shows the home feed as a swipe-to-refresh list whose adapter combines ads, topics, recommended
 * speeches, timeline items and account info from AccountLoader. A refresh runs four requests in a
 * fixed sequence: ads, then topics, then speeches, then the first timeline page. Each request
 * starts when the previous one ends, whether it succeeded or failed. Paging later appends older
 * timeline items, using the last loaded item as a cursor. Login and logout events rerun the
 * refresh, category events go to the adapter, and card refresh events refresh the account session
 * shared with the adapter. Loads are scheduled on resume and visibility calls until one refresh
 * finishes with none of its four requests failing.
 */
package com.veltadex.fanta.feature.homepage.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.api.speech.SpeechApiClient;
import com.veltadex.api.speech.api.SpeechService;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.timeline.TimelineApiClient;
import com.veltadex.api.timeline.api.TimelineService;
import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.topic.TopicApiClient;
import com.veltadex.api.topic.api.TopicApi;
import com.veltadex.api.topic.model.Topic;
import com.veltadex.api.user.model.AccountInfo;
import com.veltadex.api.user.model.DiscussionAnswer;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.loader.AccountLoader;
import com.veltadex.fanta.common.model.custom.HomepageAd;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.ServiceLocator;
import com.veltadex.fanta.feature.common.VisibilityAware;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.homepage.support.event.CardRefreshEvent;
import com.veltadex.fanta.feature.homepage.support.holder.CardHolder;
import com.veltadex.fanta.feature.homepage.support.holder.CardItem;
import com.veltadex.fanta.feature.homepage.support.holder.CardKeyed;
import com.veltadex.fanta.feature.homepage.support.loader.HomepageAdLoader;
import com.veltadex.fanta.feature.homepage.view.adapter.HomepageTimelineAdapter;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.session.AccountSession;
import com.veltadex.fanta.service.session.SessionViewRegistry;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class HomepageTimelineFragment extends SwipeRefreshListFragment
        implements View.OnClickListener,
        Refreshable,
        VisibilityAware,
        CardItem {

    /**
     * Supplies the base list fragment's adapter; every cast to HomepageTimelineAdapter in this
     * class relies on the adapter coming from here.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createTimelineAdapter();
    }

    /**
     * Stores the flag under arg_show_title_bar in the fragment arguments, which onCreate reads
     * back, so the choice also holds when the framework recreates the fragment.
     */
    public static HomepageTimelineFragment newInstance(boolean showTitleBar) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("arg_show_title_bar", showTitleBar);
        HomepageTimelineFragment fragment = new HomepageTimelineFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the fragment with the title bar hidden.
     */
    public static HomepageTimelineFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Account session taken from ServiceLocator in initViews and shared with the adapter; it is
     * null until then, so card refresh events arriving earlier do nothing.
     */
    private AccountSession feedTracker;

    /**
     * Read from the arguments in onCreate; missing arguments count as false, which hides the title
     * bar in initViews.
     */
    private boolean showTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.BOTH);
        // Resets the progress flags so each new instance starts with no completed load; dataLoaded
        // being false lets the first resume or visibility call schedule a refresh.
        dataLoaded = false;
        adsLoading = false;
        topicsLoading = false;
        recommendationsLoading = false;
        timelineLoading = false;
        Bundle arguments = getArguments();
        showTitleBar = arguments != null && arguments.getBoolean("arg_show_title_bar", false);
        // Login and logout both rerun the full ads-to-timeline chain; errors on these bus
        // subscriptions are swallowed by empty handlers.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Category changes go straight to the adapter with no request; events arriving before the
        // adapter exists are dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(CategorySelectedEvent.class))
                .subscribe(new Action1<CategorySelectedEvent>() {
                    @Override
                    public void call(CategorySelectedEvent event) {
                        if (adapter != null)
                            ((HomepageTimelineAdapter) adapter).updateCategory(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Only react to events raised for this fragment's own adapter
        addSubscription(bindLifecycle(RxBus.toObservable(CardRefreshEvent.class))
                .filter(new Func1<CardRefreshEvent, Boolean>() {
                    @Override
                    public Boolean call(CardRefreshEvent cardEvent) {
                        // A null adapter rejects every event; otherwise an event passes only when
                        // it carries this adapter's hash code.
                        return adapter != null && (cardEvent.getAdapterHash() == adapter.hashCode());
                    }
                })
                .subscribe(new Action1<CardRefreshEvent>() {
                    @Override
                    public void call(CardRefreshEvent cardEvent) {
                        refreshFeedTracker();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // The loader gets the fragment only through a SoftReference; its callback passes the
        // account info to the adapter and does nothing if the adapter is not yet created.
        new AccountLoader(new SoftReference<>(this), new AccountLoader.ListLoadCallback() {
            @Override
            public void onLoaded(AccountInfo accountInfo, List<DiscussionAnswer> answers) {
                if (adapter != null) {
                    ((HomepageTimelineAdapter) adapter).setAccountInfo(accountInfo);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_homepage_timeline;
    }

    protected HomepageTimelineAdapter createTimelineAdapter() {
        return new HomepageTimelineAdapter();
    }

    /**
     * Runs for matching CardRefreshEvents and does nothing before initViews has assigned the
     * session.
     */
    private void refreshFeedTracker() {
        if (feedTracker != null) {
            feedTracker.refresh();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title bar appears only when requested at creation; tapping it scrolls to the top and
        // the nav button goes back, both through onClick.
        if (showTitleBar) {
            findView(R.id.relative_layout_title_bar).setVisibility(View.VISIBLE);
            findView(R.id.relative_layout_title_bar).setOnClickListener(this);
            findView(R.id.toolbar_nav).setOnClickListener(this);
        } else {
            findView(R.id.relative_layout_title_bar).setVisibility(View.GONE);
        }
        // Gives every item except the first a top margin, so neighbours are one margin apart, and
        // gives the last item a bottom margin; with any layout manager that is not a
        // LinearLayoutManager no offsets are set.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                                 RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int totalCount = layoutManager.getItemCount();
                    int currentPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (currentPosition > 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.homepage_timeline_item_margin);
                    }
                    // The pre-decrement turns the count into the last index: with 5 items,
                    // totalCount becomes 4, so only position 4 gets the bottom margin, while
                    // positions 1 to 4 got a top margin and position 0 none.
                    if (currentPosition == --totalCount) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.homepage_timeline_item_margin);
                    }
                }
            }
        });
        // The same session instance is kept in feedTracker and given to the adapter, so
        // refreshFeedTracker acts on the session the adapter uses.
        feedTracker = ServiceLocator.getAccountSession();
        ((HomepageTimelineAdapter) adapter).setAccountSession(feedTracker);
    }

    @Override
    public void onClick(View view) {
        // ClickGuard.canClick throttles repeated taps; a rejected click is ignored entirely.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.relative_layout_title_bar:
                    recyclerView.scrollToPosition(0);
                    break;
                case R.id.toolbar_nav:
                    // getActivity returns null once the fragment is detached, so the back press is
                    // skipped then.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume retries loading until a refresh has finished without a failed request.
        scheduleDataLoad();
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        // The visibility value is ignored, so becoming hidden schedules a load just as becoming
        // visible does; scheduleDataLoad does nothing once dataLoaded is true.
        scheduleDataLoad();
    }

    /**
     * Set only when a refresh chain ends: true when none of its four requests failed.
     */
    private boolean dataLoaded;

    /**
     * Waits 500 ms, then calls refreshData on the main thread; each call made while dataLoaded is
     * false adds its own timer, wrapped by bindLifecycle.
     */
    private void scheduleDataLoad() {
        if (!dataLoaded) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long delay) {
                            refreshData();
                        }
                    })
            );
        }
    }

    @Override
    protected void onRefreshData() {
        // A refresh only starts the ads request; the rest of the chain follows from the
        // doAfterTerminate steps.
        loadAds();
    }

    /**
     * True from the ads subscription until an ads error; it is one of the four inputs to the
     * dataLoaded check.
     */
    private boolean adsLoading;

    // Ads, topics, speeches and the timeline are requested one after another
    private void loadAds() {
        // doAfterTerminate fires after success or error, so the topics request starts either way
        // and one failed step never stops the chain.
        addSubscription(bindLifecycle(HomepageAdLoader.load())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        adsLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        adsLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadTopics();
                    }
                })
                .subscribe(new Action1<List<HomepageAd>>() {
                    @Override
                    public void call(List<HomepageAd> homepageAds) {
                        ((HomepageTimelineAdapter) adapter).setAds(homepageAds);
                    }
                }, new ErrorAction(getActivity(), false, false))
        );
    }

    /**
     * True from the topics subscription until a topics error; read when the refresh timeline load
     * ends.
     */
    private boolean topicsLoading;

    private void loadTopics() {
        // Topics are fetched on the io scheduler and handed to the adapter on success; the
        // recommendations request follows whatever the outcome.
        addSubscription(bindLifecycle(TopicApiClient.getInstance().withConfig(ApiConfig.getInstance())
                .createService(TopicApi.class).getTopics()
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        topicsLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        topicsLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadRecommendations();
                    }
                })
                .subscribe(new Action1<List<Topic>>() {
                    @Override
                    public void call(List<Topic> entities) {
                        ((HomepageTimelineAdapter) adapter).setTopics(entities);
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    /**
     * True from the speeches subscription until a speeches error; read when the refresh timeline
     * load ends.
     */
    private boolean recommendationsLoading;

    private void loadRecommendations() {
        // Requests speeches with the arguments null, null, 0 and 20 and hands them to the adapter;
        // the refresh timeline load follows whatever the outcome.
        addSubscription(bindLifecycle(SpeechApiClient.getInstance().withConfig(ApiConfig.getInstance())
                        .createService(SpeechService.class)
                        .getSpeeches(null, null, 0, 20)
                        .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        recommendationsLoading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recommendationsLoading = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadTimeline(true);
                    }
                })
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        ((HomepageTimelineAdapter) adapter).setSpeeches(speeches);
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    /**
     * Changed only by refresh loads, so paging errors never affect dataLoaded.
     */
    private boolean timelineLoading;

    /**
     * With refresh, the first page is requested with before true and no cursor, and it replaces
     * the adapter's items. Otherwise the time and id of the last loaded item become the cursor,
     * before is sent as null, and the results are appended.
     */
    private void loadTimeline(final boolean refresh) {
        Boolean before;
        String latestTime, latestId;
        if (refresh) {
            before = true;
            latestTime = null;
            latestId = null;
        } else {
            int size = ((HomepageTimelineAdapter) adapter).getTimelineItems().size();
            if (size > 0) {
                latestTime = ((HomepageTimelineAdapter) adapter).getTimelineItems().get(size - 1).getTime();
                latestId = ((HomepageTimelineAdapter) adapter).getTimelineItems().get(size - 1).getId();
                before = null;
            } else {
                // Paging with no items yet falls back to the refresh parameters, but the results
                // are still appended rather than replacing the list.
                before = true;
                latestTime = null;
                latestId = null;
            }
        }
        addSubscription(bindLifecycle(TimelineApiClient.getInstance().withConfig(ApiConfig.getInstance())
                .createService(TimelineService.class)
                .getTimeline(null, 1, 20, latestTime, before, latestId)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Only the refresh call takes part in the dataLoaded bookkeeping; paging
                        // leaves timelineLoading untouched.
                        if (refresh) {
                            timelineLoading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            timelineLoading = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            // Non-short-circuit AND of the four flags. Each flag is set on
                            // subscription and cleared on error, so a topics failure, for example,
                            // leaves topicsLoading false and dataLoaded false, and the next resume
                            // schedules another refresh.
                            dataLoaded = adsLoading & topicsLoading & recommendationsLoading & timelineLoading;
                        }
                        // Ends the refresh or load-more indicator in both modes, after success or
                        // error.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TimelineItem>>() {
                    @Override
                    public void call(List<TimelineItem> messages) {
                        if (refresh) {
                            ((HomepageTimelineAdapter) adapter).setTimelineItems(messages);
                        } else {
                            // A null or empty page while paging shows a fixed toast instead of
                            // changing the list.
                            if (messages == null || messages.size() == 0) {
                                HomepageTimelineFragment.this.showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                            } else {
                                ((HomepageTimelineAdapter) adapter).addTimelineItems(messages);
                            }
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    @Override
    protected void onLoadMore() {
        // Paging only touches the timeline; ads, topics and speeches stay as the last refresh left
        // them.
        loadTimeline(false);
    }

    @Override
    public SessionViewRegistry.ItemView findViewHolderById(@NonNull String id) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            for (int position = layoutManager.findFirstVisibleItemPosition(); position <= layoutManager.findLastVisibleItemPosition(); position++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if ((holder instanceof CardKeyed) && (holder instanceof CardHolder) && id.equals(((CardKeyed) holder).getKey())) {
                    return ((CardHolder) holder).getSessionView();
                }
            }
        }
        return null;
    }

}
