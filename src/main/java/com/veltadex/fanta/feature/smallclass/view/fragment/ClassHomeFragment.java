/*
 * Shows one small class as a swipe-to-refresh list. Each refresh requests the course, its lessons
 * and its articles in parallel, joins them into one result, adds the download records stored on
 * the device, and writes everything into a ClassHomeModel. The adapter and four view helpers all
 * read that same model. The model is created, or restored from saved state, in onRestoreState,
 * before the helpers are built around it. initView binds the helpers and a player listener, and
 * clearRootView unbinds them. Bus events either write download state into the model or just redraw
 * the list, and the request-success flag decides whether onResume reloads or only refreshes the
 * helpers.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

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
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.Account;
import com.veltadex.api.model.ArticleSummary;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.LessonItem;
import com.veltadex.api.client.v2.service.ArticleService;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.client.v2.service.LessonService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.event.Placeholder;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.model.event.TagEvent;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.view.Smooth2TopLayoutManager;
import com.veltadex.fanta.feature.download.dispatch2.DownloadManager;
import com.veltadex.fanta.feature.download.event.TaskUrlPathEvent;
import com.veltadex.fanta.feature.download.repository.converter.ArticleEntryConverter;
import com.veltadex.fanta.feature.download.repository.model.ArticleDownloadEntry;
import com.veltadex.fanta.feature.download.repository.model.DeleteResult;
import com.veltadex.fanta.feature.download.store.DownloadStore;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.model2.SectionPosition;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassHomeAdapter;
import com.veltadex.fanta.feature.smallclass.view.helper.ClassQuestionBarHelper;
import com.veltadex.fanta.feature.smallclass.view.helper.HomeworkGuideHelper;
import com.veltadex.fanta.feature.smallclass.view.helper.ScrollToPositionHelper;
import com.veltadex.fanta.feature.smallclass.view.helper.ToolbarHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public final class ClassHomeFragment extends FDSwipeRefreshListFragment implements Cancelable {

    /**
     * The one mutable state object, shared by reference with the helpers and the adapter. Each
     * helper receives this instance when it is constructed, so the field is only assigned in
     * onRestoreState, before any helper is created.
     */
    private ClassHomeModel model;
    private ClassQuestionBarHelper questionBarHelper;

    private ToolbarHelper toolbarHelper;
    private ScrollToPositionHelper scrollToPositionHelper;

    private HomeworkGuideHelper homeworkGuideHelper;

    /**
     * The adapter is built from the current model and identity hash, so it sees whatever model
     * onRestoreState left in the field.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     * Convenience overload that passes null for the tracker module type and module name.
     */
    public static ClassHomeFragment newInstance(@NonNull String classId,
                                                boolean isPopTwoNeeded,
                                                String parentTrackerPageId,
                                                Integer parentTrackerPageIndex) {
        return newInstance(classId, isPopTwoNeeded, parentTrackerPageId, parentTrackerPageIndex, null, null);
    }

    public static ClassHomeFragment newInstance(@NonNull String classId,
                                                boolean isPopTwoNeeded,
                                                String parentTrackerPageId,
                                                Integer parentTrackerPageIndex,
                                                String parentTrackerModuleType,
                                                String parentTrackerModuleName) {
        // The bundle starts with the tracking values from SensorsBundles. The class id and the pop
        // flag are then added under private keys that applyArguments reads back.
        Bundle args = SensorsBundles.build(parentTrackerPageId, parentTrackerPageIndex, parentTrackerModuleType, parentTrackerModuleName);
        args.putString(PARAM_CLASS_ID, classId);
        args.putBoolean(PARAM_IS_POP_TWO_NEEDED, isPopTwoNeeded);

        ClassHomeFragment classHomeFragment = new ClassHomeFragment();
        classHomeFragment.setArguments(args);
        return classHomeFragment;
    }

    /**
     * Two paths lead to a usable model. With saved state, the model is decoded from the saved
     * JSON, and the load mode and success flag are restored. Without saved state, a fresh model is
     * filled from the arguments and the mode is set to "refresh". On both paths the helpers are
     * created only after the model exists, so they share it.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            final Gson gson = new Gson();
            final String json = savedInstanceState.getString(STATE_ARGUMENT_DATA_HELPER);
            setLoadMode(savedInstanceState.getString(STATE_ARGUMENT_MODE));
            setRequestSuccess(savedInstanceState.getBoolean(STATE_ARGUMENT_REFRESH_DATA_SUCCESS));
            try {
                // The anonymous TypeToken subclass captures the target type. For this non-generic
                // class it resolves to ClassHomeModel itself.
                Type type = new TypeToken<ClassHomeModel>() {
                }.getType();
                // Gson returns null for a null string, so a missing saved key leaves model null
                // and sends it to the fallback in finally.
                model = gson.fromJson(json, type);
                // If tracking throws here, the catch swallows it and the decoded model is kept,
                // because it is no longer null.
                updateTracking();
            } catch (Exception ignored) {
            } finally {
                // Decoding that fails or yields nothing falls back to a new model built from the
                // fragment arguments, so the class id is never lost.
                if (model == null) {
                    model = new ClassHomeModel();
                    applyArguments();
                }
                questionBarHelper = new ClassQuestionBarHelper(this, tracker, model);
                toolbarHelper = new ToolbarHelper(this, tracker, model);
                scrollToPositionHelper = new ScrollToPositionHelper(this, tracker, model);
                homeworkGuideHelper = new HomeworkGuideHelper(this, model);
            }
        } else {
            model = new ClassHomeModel();
            questionBarHelper = new ClassQuestionBarHelper(this, tracker, model);
            toolbarHelper = new ToolbarHelper(this, tracker, model);
            scrollToPositionHelper = new ScrollToPositionHelper(this, tracker, model);
            homeworkGuideHelper = new HomeworkGuideHelper(this, model);
            applyArguments();
            setLoadMode("refresh");
        }
    }

    /**
     * Copies the two values that newInstance stored into the model. Both paths in onRestoreState
     * call this whenever a new model is created.
     */
    private void applyArguments() {
        Bundle bundle = getArguments();
        model.setPopTwoNeeded(bundle.getBoolean(PARAM_IS_POP_TWO_NEEDED));
        model.setClassId(bundle.getString(PARAM_CLASS_ID));
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        final Gson gson = new Gson();
        // The whole model is stored as JSON, including the loaded course, lessons, articles and
        // download map. When the saved success flag is true, a restored fragment can redraw this
        // data without refetching it.
        bundle.putString(STATE_ARGUMENT_DATA_HELPER, gson.toJson(model));
        // Whatever getLoadMode() returns is passed back to setLoadMode on restore.
        bundle.putString(STATE_ARGUMENT_MODE, getLoadMode());
        // A null from getRequestSuccess() is saved as false, so the next onResume reloads.
        bundle.putBoolean(STATE_ARGUMENT_REFRESH_DATA_SUCCESS, BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 调整下拉刷新的位置
        swipeRefreshLayout.setProgressViewEndTarget(
                false,
                swipeRefreshLayout.getProgressViewEndOffset()
                        + getResources().getDimensionPixelOffset(R.dimen.title_bar_height)
        );
        // The layout manager's offset is the sum of two dimension resources, the last-position
        // view height and the title bar height.
        Smooth2TopLayoutManager smooth2TopLayoutManager = new Smooth2TopLayoutManager(getContext());
        smooth2TopLayoutManager.setOffset(
                getResources().getDimensionPixelOffset(R.dimen.coursera_detail_last_position_view_height)
                        + getResources().getDimensionPixelOffset(R.dimen.title_bar_height)
        );
        recyclerView.setLayoutManager(smooth2TopLayoutManager);

        // The bind calls here are paired with the unbind calls in clearRootView. The listener is
        // added to the PlayerController singleton and must be removed there, or the singleton
        // keeps a reference to this fragment after its view is gone.
        questionBarHelper.bind();
        toolbarHelper.bind();
        scrollToPositionHelper.bind();
        homeworkGuideHelper.bind();
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        questionBarHelper.unbind();
        toolbarHelper.unbind();
        scrollToPositionHelper.unbind();
        homeworkGuideHelper.unbind();
        PlayerController.getInstance().removeListener(playerListener);
    }

    /**
     * After a successful load, only the helpers are refreshed and no data is refetched. Otherwise
     * a reload is scheduled on a zero-delay timer, so refresh runs through a lifecycle-bound
     * subscription instead of directly inside onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BooleanUtils.valueOrFalse(getRequestSuccess())) {
            questionBarHelper.updateBottomBar();
            toolbarHelper.refresh();
            scrollToPositionHelper.refresh();
        } else {
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * Subscribes to bus events for the fragment's lifetime, through bindLifecycle and
     * addSubscription. Each stream swallows its own errors through IgnoreThrowableAction.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(
                bindLifecycle(RxBus.toObservable(SectionPosition.class))
                        .observeOn(Schedulers.io())
                        .filter(new Func1<SectionPosition, Boolean>() {
                            @Override
                            public Boolean call(SectionPosition sectionPosition) {
                                // The adapter is given the same identity hash in buildAdapter, so
                                // section events coming from another fragment's list are dropped.
                                return getIdentityHash() == sectionPosition.getIndex();
                            }
                        })
                        .map(new Func1<SectionPosition, ArticleDownloadEntry>() {
                            @Override
                            public ArticleDownloadEntry call(SectionPosition sectionPosition) {
                                // The entry is built from the loaded course and the tapped
                                // section, so it depends on a completed load.
                                return ArticleEntryConverter.convertArticle(
                                        model.getColumnDetail(),
                                        sectionPosition.getSection()
                                );
                            }
                        })
                        .flatMap(new Func1<ArticleDownloadEntry, Observable<DeleteResult>>() {
                            @Override
                            public Observable<DeleteResult> call(
                                    ArticleDownloadEntry entry) {
                                // A null entry becomes an error rather than a crash inside
                                // flatMap. That error is shown as a toast below, like any failure
                                // from saveStatus.
                                if (entry != null)
                                    return DownloadManager.getRecordService().saveStatus(entry);
                                return Observable.error(new NullPointerException("CourseraLectureDownloadParam is null"));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showError(throwable);
                            }

                            private void showError(Throwable throwable) {
                                showShortToast((CharSequence) throwable.getMessage());
                            }
                        })
                        .retry()
                        .subscribe(new CatchThrowableAction<DeleteResult>() {
                            // The DeleteResult is not used. The save itself is the side effect.
                            @Override
                            public void accept(DeleteResult result) {
                            }
                        }, new IgnoreThrowableAction())
        );

        // Navigation events trigger a reload only when the last load did not succeed and an
        // account is logged in.
        addSubscription(
                bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                        .filter(new Func1<EmptyNavigationEvent, Boolean>() {
                            @Override
                            public Boolean call(EmptyNavigationEvent event) {
                                return !BooleanUtils.valueOrFalse(getRequestSuccess());
                            }
                        })
                        .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                            @Override
                            public void accept(EmptyNavigationEvent event) {
                                if (AccountManager.getInstance().isLoggedIn()) {
                                    refresh();
                                }
                            }
                        },
                                new IgnoreThrowableAction())
        );

        // Download progress events count only after a successful load, and only when the event's
        // url equals this class id. The model is updated on the io thread, then the list is
        // redrawn on the main thread.
        addSubscription(
                bindLifecycle(RxBus.toObservable(TaskUrlPathEvent.class))
                        .observeOn(Schedulers.io())
                        .filter(new Func1<TaskUrlPathEvent, Boolean>() {
                            @Override
                            public Boolean call(TaskUrlPathEvent taskUrlPathEvent) {
                                String classId = model.getClassId();
                                return BooleanUtils.valueOrFalse(getRequestSuccess())
                                        && !TextUtils.isEmpty(classId)
                                        && classId.equals(taskUrlPathEvent.getUrl()); // URL保存的是classId
                            }
                        })
                        .doOnNext(new Action1<TaskUrlPathEvent>() {
                            @Override
                            public void call(TaskUrlPathEvent taskUrlPathEvent) {
                                saveDownloadInfo(taskUrlPathEvent);
                            }

                            // Example: an event with url "c1", path "l5", a status and a progress
                            // becomes a record with class id "c1" and lesson id "l5" carrying that
                            // status and progress.
                            private void saveDownloadInfo(TaskUrlPathEvent taskUrlPathEvent) {
                                SmallClassLessonDownload smallClassLessonDownload = new SmallClassLessonDownload();
                                smallClassLessonDownload.setSmallClassId(taskUrlPathEvent.getUrl());
                                smallClassLessonDownload.setSmallClassLessonId(taskUrlPathEvent.getPath());
                                smallClassLessonDownload.setStatus(taskUrlPathEvent.getStatus());
                                smallClassLessonDownload.setProgress(taskUrlPathEvent.getProgress());

                                model.addDownloadInfo(smallClassLessonDownload);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CatchThrowableAction<TaskUrlPathEvent>() {
                            @Override
                            public void accept(TaskUrlPathEvent taskUrlPathEvent) {
                                refreshAdapter();
                            }
                        }, new IgnoreThrowableAction())
        );

        // Any Placeholder event redraws the list, with no filtering.
        addSubscription(
                bindLifecycle(RxBus.toObservable(Placeholder.class))
                        .subscribe(new CatchThrowableAction<Placeholder>() {
                            @Override
                            public void accept(Placeholder placeholder) {
                                refreshAdapter();
                            }
                        },
                                new IgnoreThrowableAction())
        );

        addSubscription(
                bindLifecycle(RxBus.toObservable(TagEvent.class))
                        .filter(new Func1<TagEvent, Boolean>() {
                            @Override
                            public Boolean call(TagEvent tagEvent) {
                                // Only tag events whose tag equals this class id cause a redraw.
                                return model.getClassId().equals(tagEvent.getTag());
                            }
                        })
                        .subscribe(new CatchThrowableAction<TagEvent>() {
                            @Override
                            public void accept(TagEvent tagEvent) {
                                refreshAdapter();
                            }
                        },
                                new IgnoreThrowableAction())
        );
    }

    /**
     * The identity hash passed here is the value the SectionPosition filter compares against.
     */
    protected ClassHomeAdapter buildAdapter() {
        return new ClassHomeAdapter(model, tracker, getIdentityHash());
    }

    /**
     * The base refresh cycle calls this, and the whole page is reloaded on each refresh.
     */
    @Override
    protected void onRefreshStart() {
        loadClassData();
    }

    /**
     * Each of the three requests subscribes on the io scheduler, so they run at the same time. zip
     * emits one Triple once all three have emitted, and an error from any one fails the whole
     * load. Download records are then read on io. On the main thread the subscriber applies the
     * data first, and only then does completion set the success flag. doAfterTerminate stops the
     * loading indicator after either success or failure.
     */
    private void loadClassData() {
        final String classId = model.getClassId();
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                fetchCourse(classId),
                                fetchLessons(classId),
                                fetchArticles(classId),
                                new Func3<Course2, List<LessonItem>, List<ArticleSummary>, Triple<Course2, List<LessonItem>, List<ArticleSummary>>>() {
                                    @Override
                                    public Triple<Course2, List<LessonItem>, List<ArticleSummary>> call(Course2 course, List<LessonItem> lessons, List<ArticleSummary> articles) {
                                        return new Triple<>(course, lessons, articles);
                                    }
                                }
                        )
                )
                        .observeOn(Schedulers.io())
                        .doOnNext(new Action1<Triple<Course2, List<LessonItem>, List<ArticleSummary>>>() {
                            @Override
                            public void call(Triple<Course2, List<LessonItem>, List<ArticleSummary>> courseListListTriple) {
                                loadDownloadInfo(courseListListTriple);
                            }

                            private void loadDownloadInfo(Triple<Course2, List<LessonItem>, List<ArticleSummary>> courseListListTriple) {
                                // The map is keyed by lesson id, so when two stored records share
                                // a lesson id the later one replaces the earlier. An empty store
                                // leaves the map empty rather than null.
                                HashMap<String, SmallClassLessonDownload> downloadMap = new HashMap<>();
                                List<SmallClassLessonDownload> lessonInfoList = DownloadStore.listEntries(model.getClassId());
                                if (!ListUtils.isEmpty(lessonInfoList)) {
                                    for (SmallClassLessonDownload smallClassLessonDownload : lessonInfoList) {
                                        downloadMap.put(smallClassLessonDownload.getSmallClassLessonId(), smallClassLessonDownload);
                                    }
                                }
                                model.setDownloadInfoMap(downloadMap);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // This success flag is what onResume, onSaveState and the event
                                // filters read through getRequestSuccess().
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed load clears the success flag, so the next onResume or
                                // qualifying navigation event retries. ToastHttpErrorHandler
                                // reports the error to the user.
                                onLoadError(throwable);
                            }

                            private void onLoadError(Throwable throwable) {
                                setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<Triple<Course2, List<LessonItem>, List<ArticleSummary>>>() {
                            @Override
                            public void call(Triple<Course2, List<LessonItem>, List<ArticleSummary>> courseListListTriple) {
                                applyClassData(courseListListTriple);
                            }

                            // The model is filled before any helper or the adapter reads it. The
                            // scroll helper runs last so it works on the redrawn items. The
                            // success flag still holds its previous value here, because
                            // doOnCompleted runs after onNext.
                            private void applyClassData(Triple<Course2, List<LessonItem>, List<ArticleSummary>> courseListListTriple) {
                                model.setColumnDetail(courseListListTriple.getFirst());
                                model.setArticleList(courseListListTriple.getThird());
                                model.setLessonItems(courseListListTriple.getSecond());

                                updateTracking();
                                questionBarHelper.updateBottomBar();
                                toolbarHelper.refresh();
                                refreshAdapter();
                                scrollToPositionHelper.refresh();
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Extra tracker info is cleared before the new column info is set, so values from earlier
     * calls do not carry over. Author info is added only when the course has an account.
     */
    private void updateTracking() {
        tracker.setPageInfo("小班", "小班首页");
        Course2 course = model.getColumnDetail();
        tracker.clearExtraInfo();
        tracker.setColumnInfo(course.getId(), course.getName());

        Account account = course.getAccount();
        if (account != null) {
            tracker.setAuthorInfo(account.getId(), account.getNickname());
        }
    }

    /**
     * Events and player callbacks can arrive while no view exists, so the redraw is skipped until
     * both the list and the adapter are present. The cast holds because the adapter always comes
     * from buildAdapter.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((ClassHomeAdapter) adapter).refresh();
        }
    }

    /**
     * Every filter argument except the class id is null.
     */
    private Observable<List<LessonItem>> fetchLessons(final String classId) {
        return ApiClient.getInstance()
                .createService(LessonService.class)
                .listColumnLessons(null, classId, null, null, null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Requests page 1 with PAGE_SIZE_FOR_ALL, which is 20, as the page size. No later page is
     * requested.
     */
    private Observable<List<ArticleSummary>> fetchArticles(final String classId) {
        return ApiClient.getInstance()
                .createService(ArticleService.class)
                .listColumnArticles(null, classId, null, 1, PAGE_SIZE_FOR_ALL, null, null)
                .subscribeOn(Schedulers.io());
    }

    private Observable<Course2> fetchCourse(final String classId) {
        return ApiClient.getInstance()
                .createService(ColumnService.class)
                .getColumn(null, classId, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * When the pop flag is set, two back-stack entries are popped and the press is consumed.
     * Otherwise false leaves the press to default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (model.isPopTwoNeeded()) {
            popBackStack(2);
            return true;
        }
        return false;
    }

    /**
     * Argument keys written by newInstance and read by applyArguments.
     */
    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_IS_POP_TWO_NEEDED = "param_is_pop_two";

    /**
     * Saved-state keys shared by onSaveState and onRestoreState, so a renamed key silently drops
     * state that was already saved.
     */
    private static final String STATE_ARGUMENT_DATA_HELPER = "data-helper";
    private static final String STATE_ARGUMENT_MODE = "mode";
    private static final String STATE_ARGUMENT_REFRESH_DATA_SUCCESS = "refresh-data-successfully-for-last-time";

    /**
     * Page size for the single article request in fetchArticles.
     */
    private static final int PAGE_SIZE_FOR_ALL = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_home;
    }

    @Override
    protected int getShimmerItemLayoutId() {
        return R.layout.loading_hint_class_home;
    }

    /**
     * Redraws the list when tracks or player state change, so the items reflect what the shared
     * player is doing. The other callbacks are left as no-ops.
     */
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            refreshAdapter();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            refreshAdapter();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onPositionDiscontinuity(int positionDiscontinuityReason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onLoadingChanged(boolean loading) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {

        }
    };
}
