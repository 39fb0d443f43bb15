/*
 * Shows one column's lectures in a swipe-to-refresh list and keeps each row's download state up to
 * date. A refresh requests the lecture list and the course detail at the same time and zips the
 * two replies. It then stores them, with the saved download tasks, in one ColumnVoiceState and
 * redraws the adapter. That state object is built in onRestoreState, saved as JSON in onSaveState,
 * and shared by reference with the adapter and the scroll helper. RxBus subscriptions set up in
 * initData, plus a player listener, react to events for this column by reloading, redrawing,
 * queuing a download or patching download progress.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.client.api.ColumnApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.event.Placeholder;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ScrollToLastPositionHelper;
import com.veltadex.fanta.feature.column.model.event.NameEvent;
import com.veltadex.fanta.feature.column.model.event.PostItemEvent;
import com.veltadex.fanta.feature.column.model.event.TagEvent;
import com.veltadex.fanta.feature.column.model.event.TextEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnVoiceState;
import com.veltadex.fanta.feature.column.view.adapter.ColumnCourseFeedAdapter;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.coursera.view.Smooth2TopLayoutManager;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;
import com.veltadex.fanta.feature.download.store.DownloadRepository2;
import com.veltadex.fanta.feature.download.repository.converter.CourseEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.CourseDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.event.UrlTaskEvent;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class ColumnCourseFeedFragment extends FDSwipeRefreshListFragment {
    
    /**
     * Holds the column id, column detail, lectures and the lesson-id to download map. The adapter
     * and feedHelper get this same reference when they are built, so it is mutated in place rather
     * than replaced after they exist.
     */
    private ColumnVoiceState feedData;
    
    private ScrollToLastPositionHelper feedHelper;

    /**
     * Only track and player-state changes matter here, and both just redraw rows. initView
     * registers this listener and clearRootView removes it, so it lives only while the view does.
     */
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            refreshAdapter();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int playbackState) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            refreshAdapter();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Builds the adapter from feedData, so onRestoreState must already have set feedData when
        // this is called.
        return newAdapter();
    }



    /**
     * Create this fragment only through this method. readColumnIdArgument reads "param_column_id" from the
     * arguments bundle without a null check.
     */
    public static ColumnCourseFeedFragment newInstance(@NonNull String columnId) {
        final ColumnCourseFeedFragment fragment = new ColumnCourseFeedFragment();
        final Bundle args = new Bundle();
        args.putString("param_column_id", columnId);
        fragment.setArguments(args);
        return fragment;
    }

    protected ColumnCourseFeedAdapter newAdapter() {
        // getIdentityHash() is also the value the PostItemEvent filter in initData compares
        // against, which ties download requests to this fragment instance.
        return new ColumnCourseFeedAdapter(feedData,getIdentityHash(), tracker);
    }

    @Override
    protected void onRestoreState(@Nullable Bundle inState) {
        super.onRestoreState(inState);
        // A non-null bundle means the fragment is being recreated, so mode, the last-success flag
        // and the JSON state are read back under the keys written by onSaveState.
        if (inState != null) {
            setLoadMode(inState.getString("mode"));
            setRequestSuccess(inState.getBoolean("refresh-data-successfully-for-last-time"));
            final Gson gson = new Gson();
            final Type type = new TypeToken<ColumnVoiceState>(){}.getType();
            try {
                // Gson returns null for a null string, so a bundle without "data-helper" ends in
                // the finally branch just like a parse failure does.
                feedData = gson.fromJson(inState.getString("data-helper"), type);
                // onResume does not reload when the last request succeeded, so the tracker fields
                // are restored here from the saved detail instead. If the detail is null,
                // updateTracker does nothing.
                updateTracker();
            } catch (Exception e) {
                // 解析失败时在 finally 中重新创建数据
            } finally {
                // The finally block runs after both success and failure. Only a missing or
                // unparseable state gets a fresh object, and it gets its column id from the
                // arguments again.
                if (feedData == null) {
                    feedData = new ColumnVoiceState();
                    readColumnIdArgument();
                }
            }
        } else {
            feedData = new ColumnVoiceState();
            readColumnIdArgument();
            // A first start has no flag saved, so getRequestSuccess() stays unset. onResume will
            // then trigger the first load in "refresh" mode.
            setLoadMode("refresh");
        }
        // Created only after feedData is final for this pass, so the helper and the adapter see
        // the same object.
        feedHelper = new ScrollToLastPositionHelper(this, tracker, feedData);
    }

    private void readColumnIdArgument() {
        final Bundle arg = getArguments();
        // Both creation paths in onRestoreState come through here, so the arguments bundle must
        // hold this key.
        final String aColumnId = arg.getString("param_column_id");
        this.feedData.setColumnId(aColumnId);
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        super.onSaveState(outState);
        final Gson gson = new Gson();
        // These three keys must match the ones read in onRestoreState. Everything reachable from
        // feedData, lectures and download map included, is stored as a single JSON string.
        outState.putString("data-helper", gson.toJson(feedData));
        outState.putString("mode", getLoadMode());
        // valueOrFalse turns a null flag into false, so an unset state is saved as "not succeeded"
        // and triggers a reload after restore.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initData() {
        // Every subscription below goes through bindLifecycle and addSubscription, which tie it to
        // this fragment's lifecycle.
        super.initData();

        // 添加课程下载任务
        addSubscription(bindLifecycle(RxBus.toObservable(
                PostItemEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<PostItemEvent, Boolean>() {
                    @Override
                    public Boolean call(PostItemEvent postItemEvent) {
                        // Only events whose position equals this instance's identity hash get
                        // through, so download taps are not handled by other instances of this
                        // feed.
                        return ColumnCourseFeedFragment.this.getIdentityHash() == postItemEvent.getPosition();
                    }
                })
                .map(new Func1<PostItemEvent, CourseDownloadEntry>() {
                    @Override
                    public CourseDownloadEntry call(PostItemEvent postItemEvent) {
                        // Builds the download entry from the column detail loaded by
                        // loadColumnFeed together with the tapped post.
                        return CourseEntryConverter.convertCourse(feedData.getColumnDetail(), postItemEvent.getPost());
                    }
                })
                .flatMap(new Func1<CourseDownloadEntry, Observable<DeleteResult>>() {
                    @Override
                    public Observable<DeleteResult> call(CourseDownloadEntry param) {
                        // A null entry is turned into an error rather than passed on, so it
                        // reaches the toast in doOnError.
                        return param != null ? DownloadManager.getTaskQueue().saveCourse(param) :
                                Observable.<DeleteResult>error(new NullPointerException("CourseraLectureDownloadParam is null"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error in the chain is shown here as a toast; retry() then
                        // subscribes again, so later download taps still reach this chain.
                        showShortToast((CharSequence) throwable.getMessage());
                    }
                })
                .retry()
                .subscribe(new CatchThrowableAction<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult result) {
                    }
                }, new IgnoreThrowableAction()));


        // A NameEvent whose name equals this column id starts a full reload of the lectures and
        // detail.
        addSubscription(bindLifecycle(RxBus.toObservable(NameEvent.class))
                .filter(new Func1<NameEvent, Boolean>() {
                    @Override
                    public Boolean call(NameEvent stringEvent) {
                        final String columnId = feedData.getColumnId();
                        // A null column id never matches. Unlike the TextEvent filter below, an
                        // empty id can still match an empty name.
                        return columnId != null && columnId.equals(stringEvent.getName());
                    }
                })
                .subscribe(new Action1<NameEvent>() {
                    @Override
                    public void call(NameEvent nameEvent) {
                        onRefreshStart();
                    }
                }, new IgnoreThrowableAction()));

        // 已登录且上次刷新未成功时重新刷新
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent emptyNavigationEvent) {
                        if (AccountManager.getInstance().isLoggedIn() &&
                                !BooleanUtils.valueOrFalse(getRequestSuccess())) {
                            onRefreshStart();
                        }
                    }
                }, new IgnoreThrowableAction()));


        // A matching TextEvent only redraws rows from current state and makes no network call.
        addSubscription(bindLifecycle(RxBus.toObservable(TextEvent.class))
                .filter(new Func1<TextEvent, Boolean>() {
                    @Override
                    public Boolean call(TextEvent stringEvent) {
                        final String columnId = feedData.getColumnId();
                        return !TextUtils.isEmpty(columnId) &&
                                columnId.equals(stringEvent.getText());
                    }
                })
                .subscribe(new Action1<TextEvent>() {
                    @Override
                    public void call(TextEvent stringEvent) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // 下载状态变化后更新下载信息并刷新列表
        addSubscription(bindLifecycle(RxBus.toObservable(UrlTaskEvent.class))
                .observeOn(Schedulers.io())
                .filter(new Func1<UrlTaskEvent, Boolean>() {
                    @Override
                    public Boolean call(UrlTaskEvent urlTaskEvent) {
                        // The column id is matched against the event URL. Updates are applied
                        // only after a successful load has built the download map.
                        final String columnId = feedData.getColumnId();
                        return BooleanUtils.valueOrFalse(getRequestSuccess()) &&
                                !TextUtils.isEmpty(columnId) &&
                                columnId.equals(urlTaskEvent.getUrl());
                    }
                })
                .doOnNext(new Action1<UrlTaskEvent>() {
                    @Override
                    public void call(UrlTaskEvent urlTaskEvent) {
                        // Converts the bus event into a download record: url becomes the course id
                        // and path the lesson id. It then merges into feedData on the io thread
                        // before the main-thread redraw.
                        final CourseLessonDownload taskInfo = new CourseLessonDownload();
                        taskInfo.setCourseId(urlTaskEvent.getUrl());
                        taskInfo.setCourseLessonId(urlTaskEvent.getPath());
                        taskInfo.setStatus(urlTaskEvent.getStatus());
                        taskInfo.setProgress(urlTaskEvent.getProgress());
                        feedData.addVoiceDownloadInfo(taskInfo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CatchThrowableAction<UrlTaskEvent>() {
                    @Override
                    public void accept(UrlTaskEvent urlTaskEvent) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));

        // Any Placeholder event redraws the list, whatever column it concerns.
        addSubscription(bindLifecycle(RxBus.toObservable(Placeholder.class)).subscribe(new CatchThrowableAction<Placeholder>() {
            @Override
            public void accept(Placeholder placeholder) {
                refreshAdapter();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(
                TagEvent.class))
                .filter(new Func1<TagEvent, Boolean>() {
                    @Override
                    public Boolean call(TagEvent tagTagEvent) {
                        // A TagEvent whose tag equals this column id redraws the list.
                        return feedData.getColumnId().equals(tagTagEvent.getTag());
                    }
                }).subscribe(new CatchThrowableAction<TagEvent>() {
                    @Override
                    public void accept(TagEvent tagTagEvent) {
                        refreshAdapter();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_course_feed;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_column_course;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        // The offset is set to the height of the last-position view, so scrolling to a row can
        // leave that view's height clear.
        final Smooth2TopLayoutManager layoutManager = new Smooth2TopLayoutManager(getContext());
        layoutManager.setOffset(getResources()
                .getDimensionPixelOffset(R.dimen.coursera_detail_last_position_view_height));
        recyclerView.setLayoutManager(layoutManager);
        // Paired with unbindViews and removeListener in clearRootView. Adding here without
        // removing there would leave the player holding this fragment's listener.
        feedHelper.bindViews();
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        feedHelper.unbindViews();
        PlayerController.getInstance().removeListener(playerListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null or false flag means no load has succeeded yet, so a refresh is scheduled with a
        // zero-delay timer instead of being called inline. After a success only the helper's
        // button visibility is updated.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refresh();
                }
            }, new IgnoreThrowableAction()));
        } else {
            feedHelper.refreshButtonVisibility();
        }
    }


    // region 网络请求

    @Override
    protected void onRefreshStart() {
        // Both pull-to-refresh and the bus-triggered reloads end up here.
        loadColumnFeed();
    }

    private void loadColumnFeed() {
        // The column id comes from the arguments or the restored state. Both requests run at the
        // same time.
        final String columnId = feedData.getColumnId();
        // 同时请求课程列表和专栏详情
        addSubscription(bindLifecycle(Observable.zip(
                fetchLectures(columnId),
                fetchCourseDetail(columnId),
                new Func2<List<FeedAction>, Course, Pair<List<FeedAction>, Course>>() {
                    // zip emits only once both requests have emitted. If either one fails, the
                    // whole load fails and the error handler below runs.
                    @Override
                    public Pair<List<FeedAction>, Course> call(List<FeedAction> lectures, Course courseDetail) {
                        return new Pair<>(lectures, courseDetail);
                    }
                }))
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<Pair<List<FeedAction>, Course>>() {
                    @Override
                    public void call(Pair<List<FeedAction>, Course> listCoursePair) {
                        // Runs on io before the subscriber's onNext, so the adapter sees the new
                        // detail, lectures and download map once it redraws.
                        feedData.setColumnDetail(listCoursePair.getSecond());
                        feedData.setLectures(listCoursePair.getFirst());
                        // Builds a fresh map keyed by lesson id on each load, replacing any
                        // progress merged in earlier from UrlTaskEvent. A null or empty task list
                        // gives an empty map. If two tasks share a lesson id, the later one in the
                        // list wins, so tasks A and B both for lesson "x" leave {"x": B}.
                        final HashMap<String, CourseLessonDownload> ownerMap = new HashMap<>();
                        final List<CourseLessonDownload> tasks = DownloadRepository2.listTasks(feedData.getColumnId());
                        if (!ListUtils.isEmpty(tasks)) {
                            for (CourseLessonDownload task : tasks) {
                                ownerMap.put(task.getCourseLessonId(), task);
                            }
                        }
                        feedData.setVoiceDownloadInfoMap(ownerMap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // onCompleted comes after onNext, so the success flag turns true only
                        // after the rows have been redrawn. Until then UrlTaskEvent updates are
                        // dropped by their filter.
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Setting false keeps onResume and the EmptyNavigationEvent handler
                        // willing to retry the load.
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on both success and failure, so the refresh indicator always stops.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Pair<List<FeedAction>, Course>>() {
                    @Override
                    public void call(Pair<List<FeedAction>, Course> listCoursePair) {
                        // Tracker fields, rows and the last-position button are all updated from
                        // the data just stored.
                        updateTracker();
                        refreshAdapter();
                        feedHelper.refreshButtonVisibility();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Copies the column detail into the tracker, doing nothing until a detail exists. The author
     * is set only when the detail carries an account.
     */
    private void updateTracker() {
        final Course courseDetail = feedData.getColumnDetail();
        if (courseDetail == null) {
            return;
        }
        tracker.setCategory("社区","学习计划");
        tracker.setSubject("",courseDetail.getName());
        tracker.setColumn(courseDetail.getId(),courseDetail.getName());
        final UserAccount account = courseDetail.getAccount();
        if (account != null) {
            tracker.setAuthor(account.getId(), account.getNickname());
        }
    }

    private Observable<Course> fetchCourseDetail(String columnId) {
        // Only the column id is sent. subscribeOn(io) lets this request run alongside
        // fetchLectures inside the zip.
        return ApiClient.getInstance().create(ColumnService.class)
                .getCourseDetail(null, columnId, null, null)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<FeedAction>> fetchLectures(String columnId) {
        // Only the column id and the fixed values 1 and 100 are sent. subscribeOn(io) runs it
        // alongside fetchCourseDetail.
        return RetrofitClient.getInstance().create(ColumnApi.class)
                .listCourses(null, columnId, 1, 100, null, null)
                .subscribeOn(Schedulers.io());
    }

    // endregion 网络请求

    private void refreshAdapter() {
        // Bus events and player callbacks can arrive before the adapter exists or after the view
        // is torn down. In that case the redraw is skipped, and feedData still holds the latest
        // state for the next draw.
        if (recyclerView != null && adapter != null) {
            ((ColumnCourseFeedAdapter)adapter).refresh();
        }
    }
}
