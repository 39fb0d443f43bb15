/*
 * Shows a column's community feed: the column detail, its member list and pages of community
 * activities, all kept in a ColumnAssistantState that the adapter reads. A refresh zips three
 * requests and stores their results in that state; load-more fetches the next activity page
 * through the PageCounter and appends it. Bus events whose id matches the column reload the posts,
 * reload the members or just redraw the list. The state, the pager and the request-success flag
 * are saved to the Bundle as Gson JSON and read back in onRestoreState, which falls back to fresh
 * objects when reading fails.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnActivityService;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.RemovePromptHandEvent;
import com.veltadex.fanta.feature.column.model.event.TipEvent;
import com.veltadex.fanta.feature.column.model.event.TitleEvent;
import com.veltadex.fanta.feature.column.model.members.MemberApi;
import com.veltadex.fanta.feature.column.model.state.ColumnAssistantState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnCommunityFeedAdapter;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public final class ColumnCommunityFeedFragment extends FDSwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Only instances built here carry "param_column_id", which readColumnIdArgument reads when the state is
     * created fresh.
     */
    public static ColumnCommunityFeedFragment newInstance(@NonNull String columnId) {
        ColumnCommunityFeedFragment fragment = new ColumnCommunityFeedFragment();

        final Bundle bundle = new Bundle();
        bundle.putString("param_column_id", columnId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Holds the column id, detail, members and posts; the adapter receives this instance, and it
     * is saved and restored as JSON.
     */
    private ColumnAssistantState feedHelper;
    /**
     * Tracks the activity page position; requestPage reads it when building a request and updates
     * it with each response.
     */
    private PageCounter<CommunityActivity> pager;

    protected ColumnCommunityFeedAdapter newAdapter() {
        // The adapter gets feedHelper and the tracker, so feedHelper must already be set by
        // onRestoreState when the adapter is created.
        return new ColumnCommunityFeedAdapter(feedHelper, tracker);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each bus subscription compares the event's id with feedHelper's column id, so events for
        // other columns are dropped, and feedHelper needs a column id before any event arrives.
        addSubscription(bindLifecycle(RxBus.toObservable(TipEvent.class))
                .filter(new Func1<TipEvent, Boolean>() {
                    @Override
                    public Boolean call(TipEvent tipInfo) {
                        return feedHelper.getColumnId().equals(tipInfo.getTip());
                    }
                })
                .subscribe(new Action1<TipEvent>() {
                    @Override
                    public void call(TipEvent event) {
                        // Reloads only the first page of posts; the column detail and members stay
                        // as they are.
                        refreshPosts();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(TitleEvent.class))
                .filter(new Func1<TitleEvent, Boolean>() {
                    @Override
                    public Boolean call(TitleEvent tipInfo) {
                        return feedHelper.getColumnId().equals(tipInfo.getTitle());
                    }
                })
                .subscribe(new Action1<TitleEvent>() {
                    @Override
                    public void call(TitleEvent event) {
                        // Reloads only the member list and redraws, leaving posts and pager
                        // untouched.
                        requestRecommend();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(RemovePromptHandEvent.class))
                .filter(new Func1<RemovePromptHandEvent, Boolean>() {
                    @Override
                    public Boolean call(RemovePromptHandEvent removePromptHandEvent) {
                        // Both conditions must hold: the prompt id matches this column and the
                        // event type is SELECTED_POST; no data is fetched, the list is only
                        // redrawn.
                        return feedHelper.getColumnId().equals(removePromptHandEvent.getPromptId())
                                && RemovePromptHandEvent.TYPE.SELECTED_POST == removePromptHandEvent.getType();
                    }
                })
                .subscribe(new Action1<RemovePromptHandEvent>() {
                    @Override
                    public void call(RemovePromptHandEvent removePromptHandEvent) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // A full refresh runs only for a logged-in user, and only when
        // valueOrFalse(getRequestSuccess()) is false.
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent emptyNavigationEvent) {
                        if (AccountManager.getInstance().isLoggedIn()
                                && !BooleanUtils.valueOrFalse(getRequestSuccess())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            // The flag restored here is the one onSaveState wrote, so a feed whose last refresh
            // succeeded does not reload on resume.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();

            // A missing key yields a null string, and Gson returns null for it, which the finally
            // block then replaces.
            String feedJson = savedInstanceState.getString("data-helper");
            String pagerJson = savedInstanceState.getString("pager-helper");

            try {
                feedHelper = gson.fromJson(
                        feedJson,
                        new TypeToken<ColumnAssistantState>(){}.getType());
                pager = gson.fromJson(
                        pagerJson,
                        new TypeToken<PageCounter<CommunityActivity>>(){}.getType());
                // Reapplies the tracker fields from the restored column detail; it is skipped if
                // either fromJson call throws.
                updateHeader();
            } catch (Exception e) {
                // ignore
            } finally {
                // The column id argument is read again only when a fresh state is built; a
                // restored state keeps the column id it was saved with.
                if (feedHelper == null) {
                    feedHelper = new ColumnAssistantState();
                    readColumnIdArgument();
                }
                if (pager == null) {
                    // If only the pager fails to restore, a fresh pager is used while the restored
                    // feed data is kept.
                    pager = new PageCounter<>();
                }
            }
        } else {
            pager = new PageCounter<>();
            feedHelper = new ColumnAssistantState();
            readColumnIdArgument();
        }
    }

    /**
     * Uses the "param_column_id" argument that newInstance stores; getArguments must not be null
     * here.
     */
    private void readColumnIdArgument() {
        String columnId = getArguments().getString("param_column_id");
        feedHelper.setColumnId(columnId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    /**
     * The boolean saved here comes from getRequestSuccess() and is fed back through setRequestSuccess
     * on restore.
     */
    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();
        // The keys written here must match the ones onRestoreState reads: "pager-helper",
        // "data-helper" and the request flag.
        outState.putString("pager-helper", gson.toJson(pager));
        outState.putString("data-helper", gson.toJson(feedHelper));
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Moves the end position of the refresh spinner 40dp further down, with no scaling, so it
        // stops lower in the layout.
        swipeRefreshLayout.setProgressViewEndTarget(
                false,
                swipeRefreshLayout.getProgressViewEndOffset() + ScreenUtils.dpToPx(40.0F));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // The zero-delay timer runs refresh() after onResume returns rather than inside it;
            // the result is ignored if the lifecycle binding ends first.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        } else {
            // After a successful earlier load, no request is made; the list is only redrawn from
            // the data already in feedHelper.
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((ColumnCommunityFeedAdapter) adapter).refresh();
        }
    }

    @Override
    protected void onRefreshStart() {
        loadCommunity();
    }

    @Override
    protected void onLoadMoreStart() {
        loadMore2();
    }

    private void loadCommunity() {
        final String columnId = feedHelper.getColumnId();
        // Zip emits one Triple only when the column, the members and the first activity page have
        // all arrived; an error in any one fails the whole refresh and leaves feedHelper
        // unchanged.
        addSubscription(bindLifecycle(Observable.zip(
                requestColumn(columnId),
                requestPosts(columnId),
                requestPage(columnId, true),
                new Func3<Course, List<ColumnMember>, List<CommunityActivity>, Triple<Course, List<ColumnMember>, List<CommunityActivity>>>() {
                    @Override
                    public Triple<Course, List<ColumnMember>, List<CommunityActivity>> call(
                            Course course,
                            List<ColumnMember> members,
                            List<CommunityActivity> communityActivities) {
                        return new Triple<>(course, members, communityActivities);
                    }
                }))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The flag is set to true as soon as the refresh is subscribed, and
                        // doOnError clears it, so a failed refresh is retried on the next resume
                        // or on an EmptyNavigationEvent.
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // stopLoading runs on both success and error.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Triple<Course, List<ColumnMember>, List<CommunityActivity>>>() {
                    @Override
                    public void call(Triple<Course, List<ColumnMember>, List<CommunityActivity>> triple) {
                        // The detail is stored before updateHeader, which reads it back from
                        // feedHelper to fill the tracker.
                        feedHelper.setColumnDetail(triple.getFirst());
                        feedHelper.setAssistantList(triple.getSecond());
                        feedHelper.setPosts(triple.getThird());
                        updateHeader();
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void updateHeader() {
        Course course = feedHelper.getColumnDetail();
        if (course == null) {
            return;
        }
        // The page and subject are set on every call; the author is added only when the course has
        // an account.
        tracker.setPage("社区", "社区互动");
        tracker.setSubject("", course.getName());
        tracker.setColumn(course.getId(), course.getName());
        UserAccount account = course.getAccount();
        if (account != null) {
            tracker.setAuthor(account.getId(), account.getNickname());
        }
    }

    private Observable<Course> requestColumn(String columnId) {
        // Runs on the io scheduler; the other streams in the zip choose their own schedulers.
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<ColumnMember>> requestPosts(final String columnId) {
        // Despite its name, this returns the column's member list, which fills the assistant list
        // slot of the Triple.
        return MemberApi.fetchMembers(columnId);
    }

    private void requestRecommend() {
        addSubscription(bindLifecycle(
                MemberApi.fetchMembers(feedHelper.getColumnId()))
                .subscribe(new Action1<List<ColumnMember>>() {
                    @Override
                    public void call(List<ColumnMember> members) {
                        feedHelper.setAssistantList(members);
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void refreshPosts() {
        addSubscription(bindLifecycle(
                requestPage(feedHelper.getColumnId(), true))
                .subscribe(new Action1<List<CommunityActivity>>() {
                    @Override
                    public void call(List<CommunityActivity> posts) {
                        // Replaces the whole post list with the first page instead of appending.
                        feedHelper.setPosts(posts);
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));
    }

    private void loadMore2() {
        // Asks the pager with refresh false; an empty page only shows a short toast and keeps the
        // current posts, a non-empty one is appended.
        addSubscription(requestPage(feedHelper.getColumnId(), false)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the load-more indicator on both success and error.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<CommunityActivity>>() {
                    @Override
                    public void call(List<CommunityActivity> posts) {
                        if (ListUtils.isEmpty(posts)) {
                            showShortToast("没有更多了");
                        } else {
                            feedHelper.addPosts(posts);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private Observable<List<CommunityActivity>> requestPage(final String columnId, final boolean refresh) {
        // The page number and page size are read from the pager when this observable is built, not
        // when it is subscribed.
        return ApiClient.getInstance().create(ColumnActivityService.class)
                .listCommunityActivities(
                        null,
                        columnId,
                        pager.nextPage(refresh),
                        pager.getPageSize(),
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<CommunityActivity>>() {
                    @Override
                    public void call(List<CommunityActivity> communityActivities) {
                        // The pager is updated before subscribers see the list, so a following
                        // load-more already uses the advanced position.
                        pager.updatePage(refresh, communityActivities);
                        // An empty page switches the load mode to "refresh", a non-empty one to
                        // "both"; for example, a first page with items sets "both", and a later
                        // empty load-more page sets "refresh".
                        if (ListUtils.isEmpty(communityActivities)) {
                            setLoadMode("refresh");
                        } else {
                            setLoadMode("both");
                        }
                    }
                });
    }
}
