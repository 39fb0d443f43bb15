/*
 * Shows a paged timeline feed in a swipe-refresh list, backed by a FollowedTopicListModel that is
 * handed to the adapter. Pull-to-refresh and load-more both go through loadFeeds, which asks
 * TimelineService for items, then replaces or appends them in the model and redraws the adapter.
 * Bus events react in three ways: login and logout trigger a refresh, answer changes patch the
 * model in place, and tab reselects scroll to the top. The load mode, a refresh-success flag and
 * the Gson-serialized model are written in onSaveState and read back in onRestoreState, and
 * onResume keeps retrying a refresh until one has completed. findItem lets callers locate a
 * visible row holder by name.
 */
package com.veltadex.fanta.feature.followed.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api2.RetrofitClient;
import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.service4.TimelineService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.event.TabReselectEvent;
import com.veltadex.fanta.feature.followed.data.FollowedTopicListModel;
import com.veltadex.fanta.feature.followed.view.adapter.FollowedFeedAdapter;
import com.veltadex.fanta.feature.homepage.logic.provider.ItemProvider;
import com.veltadex.fanta.feature.homepage.logic.provider.KeyedItemSource;
import com.veltadex.fanta.feature.homepage.logic.provider.NameProvider;
import com.veltadex.fanta.feature.topic.model.event.AnswerDeletedEvent;
import com.veltadex.fanta.feature.topic.model.event.AnsweredEvent;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class FollowedTimelineListFragment
        extends FDSwipeRefreshListFragment implements KeyedItemSource {

    /**
     * Set only when a refresh request completes and cleared when one fails; onResume keeps
     * scheduling a refresh while it is false, and the value is carried through saved state.
     */
    private boolean refreshSucceeded;

    private boolean isRefreshing;

    private boolean isLoadingMore;

    /**
     * Holds the timeline items behind the adapter; it is rebuilt in onRestoreState and set to null
     * in releaseResources, which is why every event callback checks it for null.
     */
    private FollowedTopicListModel dataHelper;

    public static FollowedTimelineListFragment newInstance() {
        return new FollowedTimelineListFragment();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createFeedAdapter();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

        super.onRestoreState(savedInstanceState);

        // A null bundle means a fresh start: refresh-only mode, no successful refresh yet and an
        // empty model.
        if (null == savedInstanceState) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new FollowedTopicListModel();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // The keys read here must match those written in onSaveState. Gson returns null for a
            // missing JSON string and may throw on malformed JSON; in either case the finally
            // block supplies an empty model, so dataHelper is never null after a restore.
            try {
                String json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<FollowedTopicListModel>() {
                }.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (Exception e) {
                // a broken saved state falls back to an empty model below
            } finally {
                if (null == dataHelper) {
                    dataHelper = new FollowedTopicListModel();
                }
            }
        }

        isLoadingMore = false;
        isRefreshing = false;

        tracker.setPageInfo("基础", "收听");
        tracker.commit();

    }

    @Override
    protected void initData() {

        super.initData();

        // Login and logout each start a full refresh through the base class refresh().
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                FollowedTimelineListFragment.this.refresh();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class)).subscribe(new Action1<LogoutEvent>() {
            @Override
            public void call(LogoutEvent logoutEvent) {
                FollowedTimelineListFragment.this.refresh();
            }
        }, new IgnoreThrowableAction()));

        // Answer events patch the model in place, and the adapter is redrawn only when the update
        // method returns true.
        addSubscription(bindLifecycle(RxBus.toObservable(AnsweredEvent.class)).subscribe(new Action1<AnsweredEvent>() {
            @Override
            public void call(AnsweredEvent answeredEvent) {
                if (null != dataHelper) {
                    if (dataHelper.updateAnswered(answeredEvent)) {
                        FollowedTimelineListFragment.this.refreshAdapter();
                    }
                }
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(AnswerDeletedEvent.class)).subscribe(new Action1<AnswerDeletedEvent>() {
            @Override
            public void call(AnswerDeletedEvent answerDeletedEvent) {
                if (null != dataHelper) {
                    if (dataHelper.updateAnswerDeleted(answerDeletedEvent)) {
                        FollowedTimelineListFragment.this.refreshAdapter();
                    }
                }
            }
        }, new IgnoreThrowableAction()));

        // only react to a reselect of this fragment's own tab
        addSubscription(bindLifecycle(RxBus.toObservable(TabReselectEvent.class)).filter(new Func1<TabReselectEvent, Boolean>() {
            @Override
            public Boolean call(TabReselectEvent tabReselectEvent) {
                // An event passes only when the parent is a FollowedPagerFragment whose identity
                // hash equals the event's target hash and the tab id is tab_followed_content, so
                // reselects from other pager instances or tabs are dropped.
                Fragment parentFragment = FollowedTimelineListFragment.this.getParentFragment();
                return parentFragment instanceof FollowedPagerFragment &&
                           tabReselectEvent.getTargetHash() == ((FollowedPagerFragment) parentFragment).getIdentityHash() &&
                           tabReselectEvent.getTabId() == R.id.tab_followed_content;
            }
        }).subscribe(new Action1<TabReselectEvent>() {
            @Override
            public void call(TabReselectEvent tabReselectEvent) {
                // recyclerView can be null outside the view's lifetime, in which case the scroll
                // is skipped.
                if (null != recyclerView) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, new IgnoreThrowableAction()));

        // The helper instance is not stored; its listener merges a loaded question into the model
        // and redraws only when updateQuestion returns true.
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail questionDetail, List<AudioPurchaseInfo> purchaseList) {
                if (null != dataHelper && dataHelper.updateQuestion(questionDetail)) {
                    refreshAdapter();
                }
            }
        });

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.white);
    }

    /**
     * Builds the adapter from the model present at that moment, this fragment's identity hash and
     * the tracker; refreshAdapter relies on the adapter being this type when it casts.
     */
    protected FollowedFeedAdapter createFeedAdapter() {
        return new FollowedFeedAdapter(dataHelper, getIdentityHash(), tracker);
    }

    private void refreshAdapter() {
        // Does nothing before both the list view and the adapter exist.
        if (null != recyclerView && null != adapter) {
            ((FollowedFeedAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted through a zero-delay, lifecycle-bound timer rather than called
        // inline, and this happens on every resume until a refresh completes; for example, a
        // refresh that failed with a network error is tried again the next time the fragment
        // resumes.
        if (!refreshSucceeded) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        public void handleTimer(Long aLong) {
                            FollowedTimelineListFragment.this.refresh();
                        }

                        @Override
                        public void call(Long aLong) {
                            handleTimer(aLong);
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadFeeds(true);
    }

    @Override
    protected void onLoadMoreStart() {
        loadFeeds(false);
    }

    /**
     * refresh true asks for the newest items; false asks for the page after the last loaded item.
     */
    private void loadFeeds(final boolean refresh) {

        // These defaults describe a first page: latest_created true and no cursor.
        Boolean latest_created = true;
        String last_id = null;
        String last_order_score = null;

        // loading more continues after the last non-null item
        if (!refresh) {
            List<TimelineItem> items = dataHelper.getItems();
            if (!ListUtils.isEmpty(items)) {
                TimelineItem lastItem = null;
                // For items [a, b, null] the scan stops at b, so b's id and order score become the
                // cursor and latest_created is cleared to null. If every entry is null, the
                // request falls back to the first-page parameters.
                for (int i = items.size() - 1; i >= 0; --i) {
                    final TimelineItem item = items.get(i);
                    if (null != item) {
                        lastItem = item;
                        break;
                    }
                }
                if (lastItem != null) {
                    last_id = lastItem.getId();
                    last_order_score = lastItem.getOrderScore();
                    latest_created = null;
                }
            }
        }

        addSubscription(bindLifecycle(RetrofitClient.getInstance().createService(TimelineService.class)
                .getTimeline(null, null, 1, 20, last_id, latest_created, last_order_score)
                .subscribeOn(Schedulers.io())
        ).doOnNext(new Action1<List<TimelineItem>>() {
            @Override
            public void call(List<TimelineItem> timelineItems) {
                // After a refresh, an empty result allows only pull-to-refresh, while any items
                // enable load-more as well; load-more responses never change the mode.
                if (refresh) {
                    if (ListUtils.isEmpty(timelineItems)) {
                        FollowedTimelineListFragment.this.setLoadMode("refresh");
                    } else {
                        FollowedTimelineListFragment.this.setLoadMode("both");
                    }
                }
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Only refreshes update the success flag read by onResume and the base class
                // request state; a failed load-more leaves both unchanged.
                if (refresh) {
                    refreshSucceeded = true;
                    FollowedTimelineListFragment.this.setRequestSuccess(true);
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (refresh) {
                    refreshSucceeded = false;
                    FollowedTimelineListFragment.this.setRequestSuccess(false);
                }
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // Runs after either completion or error, so the loading indicator is stopped in
                // both cases.
                FollowedTimelineListFragment.this.stopLoading();
            }
        }).subscribe(new Action1<List<TimelineItem>>() {
            @Override
            public void call(List<TimelineItem> timelineItems) {
                // A refresh replaces all items and always redraws. An empty load-more page only
                // shows a toast, and a non-empty page is appended and redrawn only when addItems
                // returns true.
                if (null != dataHelper) {
                    if (refresh) {
                        dataHelper.setItems(timelineItems);
                        refreshAdapter();
                    } else if (ListUtils.isEmpty(timelineItems)) {
                        FollowedTimelineListFragment.this.showShortToast((CharSequence) "没有更多了");
                    } else {
                        if (dataHelper.addItems(timelineItems)) {
                            refreshAdapter();
                        }
                    }
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public AnswerPlayerListener findItem(@NonNull String itemName) {
        // Only on-screen rows are searched, so an item scrolled out of view gives null, and the
        // first holder that is both a NameProvider and an ItemProvider with a matching name wins.
        // When no row is visible, both positions are RecyclerView.NO_POSITION (-1) and the single
        // lookup finds no holder.
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof NameProvider
                        && viewHolder instanceof ItemProvider
                        && itemName.equals(((NameProvider) viewHolder).getName())) {
                    return ((ItemProvider) viewHolder).getItem();
                }
            }
        }
        return null;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // The whole model is stored as one Gson string, so everything it holds must survive Gson
        // serialization for onRestoreState to get it back.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing and dropping the model turns later bus and question callbacks, which check for
        // null, into no-ops.
        if (null != dataHelper) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

}
