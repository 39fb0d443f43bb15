/*
 * Lists the posts for one coursera id, with a separate list of sticky posts. A refresh zips three
 * requests: the first sticky page, the first regular page and the course record. Only when all
 * three emit does it hand both lists to PostListDataHelper, send course and author details to the
 * tracker and show the create-post entry. Load-more fetches the next regular page and appends it.
 * One PageCounter keeps the paging state for each list. A ToggleEvent changes the helper's enabled
 * flag, and a UrlEvent carrying this coursera id reloads the page.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseTopic;
import com.veltadex.api.service.CourseService;
import com.veltadex.api.service.PostService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.coursera.model.helper.PostListDataHelper;
import com.veltadex.fanta.feature.coursera.model.event.ToggleEvent;
import com.veltadex.fanta.feature.coursera.model.event.UrlEvent;
import com.veltadex.fanta.feature.coursera.view.adapter.PostListAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 学习圈子话题列表页面
 */
public class CourseraPostListFragment extends FDSwipeRefreshListFragment {

    /**
     * latestCache serves the sticky list and is only ever asked for its first page. moreCache
     * serves the regular list across refresh and load-more.
     */
    private PageCounter<CourseTopic> latestCache, moreCache;
    /**
     * Shared with PostListAdapter. It holds both post lists and the enabled flag that the adapter
     * reads.
     */
    private PostListDataHelper postList;
    /**
     * Set after the first successful refresh shows the create-post entry. initView reads it to
     * show the entry again when the view is rebuilt.
     */
    private boolean createButtonShown;

    /**
     * Read from the arguments. It is the id sent to all three requests and compared against
     * UrlEvent.
     */
    private String courseraId;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_post_list;
    }

    public static CourseraPostListFragment newInstance(String courseraId) {
        Bundle args = new Bundle();
        args.putString("param_coursera_id", courseraId);
        CourseraPostListFragment courseraPostListFragment = new CourseraPostListFragment();
        courseraPostListFragment.setArguments(args);
        return courseraPostListFragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        latestCache = new PageCounter<>();
        moreCache = new PageCounter<>();
        postList = new PostListDataHelper();
        // getArguments() is dereferenced directly, so newInstance must have supplied the bundle.
        courseraId = getArguments().getString("param_coursera_id");
        tracker.setPageInfo("精品课", "学习圈");
    }

    @Override
    protected void initData() {
        super.initData();
        // Not filtered by source, so every ToggleEvent on the bus sets this list's enabled flag
        // and redraws it.
        addSubscription(bindLifecycle(RxBus.toObservable(ToggleEvent.class)).subscribe(new Action1<ToggleEvent>() {
            @Override
            public void call(ToggleEvent toggleEvent) {
                postList.setEnabled(toggleEvent.isEnabled());
                refreshAdapter();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
        // Reloads only when the event's url equals the coursera id. A null or empty id never
        // matches.
        addSubscription(bindLifecycle(RxBus.toObservable(UrlEvent.class))
                .filter(new Func1<UrlEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlEvent urlEvent) {
                        return !TextUtils.isEmpty(courseraId) && courseraId.equals(urlEvent.getUrl());
                    }
                })
                .subscribe(new Action1<UrlEvent>() {
                    @Override
                    public void call(UrlEvent urlEvent) {
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("学习圈");
        if (createButtonShown)
            showCreatePostEntry();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            ((PostListAdapter) adapter).refresh();
        }
    }

    /**
     * The first successful refresh sets up the entry's visibility, exposure tracking and click
     * listener. Later calls return at once, and view rebuilds are handled by initView.
     */
    private void showCreateButtonOnce() {
        if (createButtonShown)
            return;
        showCreatePostEntry();
        createButtonShown = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the last refresh did not report success, a zero-delay timer fires. Its tick is
        // observed on the main thread before refresh is called.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }));
        }
    }

    /**
     * hashCode() and the shared postList are handed to the adapter. Every refreshAdapter call
     * redraws from that same helper.
     */
    protected PostListAdapter newAdapter() {
        return new PostListAdapter(hashCode(), postList, tracker);
    }

    /**
     * refresh=true asks moreCache for the first page and false for the following one. The same
     * flag goes to updatePage together with the list received, before subscribers see it.
     */
    private Observable<List<CourseTopic>> fetchPosts(final boolean refresh) {
        return bindLifecycle(
                ApiClient.getInstance().create(PostService.class)
                        .listCoursePosts(null, courseraId, null, moreCache.nextPage(refresh), moreCache.getPageSize(), null, null)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<List<CourseTopic>>() {
                            @Override
                            public void call(List<CourseTopic> newCacheData) {
                                moreCache.updatePage(refresh, newCacheData);
                            }
                        })
        );
    }

    /**
     * Always passes true to nextPage and updatePage, so each call requests the first sticky page.
     */
    private Observable<List<CourseTopic>> fetchLatest() {
        return bindLifecycle(
                ApiClient.getInstance().create(PostService.class)
                        .listStickyPosts(null, courseraId, latestCache.nextPage(true), latestCache.getPageSize(), null, null)
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<List<CourseTopic>>() {
                            @Override
                            public void call(List<CourseTopic> newCacheData) {
                                latestCache.updatePage(true, newCacheData);
                            }
                        })
        );
    }

    @Override
    protected void onRefreshStart() {
        // zip waits for one item from each source. A failed sticky or regular request fails the
        // whole refresh, sets requestSuccess to false for the onResume retry and reaches
        // ToastHttpErrorHandler. A failed course request is turned into null by fetchPostStats and
        // only causes bindStats to return early.
        addSubscription(bindLifecycle(
                Observable.zip(fetchLatest(), fetchPosts(true), fetchPostStats(courseraId), new Func3<List<CourseTopic>, List<CourseTopic>, Course, Triple<List<CourseTopic>, List<CourseTopic>, Course>>() {
                    @Override
                    public Triple<List<CourseTopic>, List<CourseTopic>, Course> call(List<CourseTopic> latestData, List<CourseTopic> moreData, Course postStats) {
                        return new Triple<>(latestData, moreData, postStats);
                    }
                })
                )
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Triple<List<CourseTopic>, List<CourseTopic>, Course>>() {
                    @Override
                    public void call(Triple<List<CourseTopic>, List<CourseTopic>, Course> triple) {
                        // bindStats returns early on a null course, so the lists are still shown
                        // when the course request failed.
                        bindStats(triple.third());
                        postList.setPosts(triple.first(), triple.second());
                        refreshAdapter();
                        showCreateButtonOnce();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        // Never calls setRequestSuccess, so a failed page leaves the onResume retry state
        // unchanged. Results are observed on the main thread before the adapter is touched. An
        // empty page shows a toast and leaves the list as it is, although moreCache has already
        // recorded that page in doOnNext.
        addSubscription(fetchPosts(false).observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<CourseTopic>>() {
                    @Override
                    public void call(List<CourseTopic> topicList) {
                        if (!topicList.isEmpty()) {
                            postList.appendPosts(topicList);
                            refreshAdapter();
                        } else {
                            showShortToast("没有更多了");
                        }
                    }
                }, new ToastHttpErrorHandler(getContext())));
    }

    /**
     * Any error becomes a null Course instead of an error signal, which keeps the zipped refresh
     * alive.
     */
    private Observable<Course> fetchPostStats(String courseId) {
        return ApiClient.getInstance().create(CourseService.class)
                .getCourse(null, courseId, null)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, Course>() {
                    @Override
                    public Course call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * Sends the coursera id and course name, plus the author id and nickname when the course has
     * an account, then commits the tracker.
     */
    private void bindStats(Course course) {
        if (course == null)
            return;
        tracker.setCourseInfo(courseraId, course.getName());
        Account account = course.getAccount();
        if (account != null) {
            tracker.setAuthorInfo(account.getId(), account.getNickname());
        }
        tracker.commit();
    }

    private void showCreatePostEntry() {
        // The cast requires ll_create_post to be a LinearLayout in this layout. The click opens
        // CreatePostFragment for the current coursera id.
        final LinearLayout view = (LinearLayout) findView(R.id.ll_create_post);
        view.setVisibility(View.VISIBLE);
        ExposureEvents.trackView(view, tracker);
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View anchorView) {
                CreatePostFragment.newInstance(courseraId).postEventWithoutContext();
            }
        });
    }
}
