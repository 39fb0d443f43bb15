/*
 * Shows a study calendar for one small class: a seven-column grid of month days from a
 * SimpleMonthAdapter, and a horizontal strip from a ClassRecommendAdapter, both reading one shared
 * ClassSchedule helper. A refresh sends two ColumnService requests in parallel and zips them. It
 * writes whichever results arrived into the helper, redraws both lists, then toasts any errors it
 * collected. Bus events for a selected class, a course or a class reference either switch the
 * helper's class or rerun the load. The helper and a success flag are kept across state loss as
 * JSON and a boolean, and onResume reloads until one load has fully succeeded.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.ColumnProduct;
import com.veltadex.api.model.Lesson2;
import com.veltadex.api.model.SeriesDetail;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.calendarlistview.SimpleMonthAdapter;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.NoOpAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.smallclass.model2.ClassRef;
import com.veltadex.fanta.feature.smallclass.data.event.ClassSelected;
import com.veltadex.fanta.feature.smallclass.model2.CourseRef;
import com.veltadex.fanta.feature.smallclass.comment.ClassSchedule;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassRecommendAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 小班课日历
 * 学习日历页
 */
public class StudyCalendarFragment extends FDSwipeRefreshListFragment {

    /**
     * Class id taken from the arguments; fetchHomeworkList uses it only when the helper is null,
     * and the tracker always reports it.
     */
    private String classId;

    /**
     * Shared model behind both adapters and the share action; it is nulled in releaseResources,
     * which is why several callers check it first.
     */
    private ClassSchedule dataHelper;

    private ConstraintLayout descriptionLayout;

    public static StudyCalendarFragment newInstance(String classId,
                                                    String sensorsSourceName,
                                                    Integer sensorsSourceOrder) {
        // The tracking bundle gets the class id under the same "class_id" key that onRestoreState
        // reads back.
        Bundle bundle = SensorsBundles.build(sensorsSourceName, sensorsSourceOrder);
        bundle.putString("class_id", classId);
        StudyCalendarFragment fragment = new StudyCalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Pull-to-refresh mode; each refresh reaches onRefreshStart, which reloads everything
        // instead of paging.
        setLoadMode("refresh");
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getString("class_id");
        } else {
            classId = null;
        }
        // A null state means a first start, so a new helper is bound to the argument class id and
        // the success flag is cleared so that onResume loads.
        if (savedInstanceState == null) {
            refreshedSuccessfully = false;
            dataHelper = new ClassSchedule();
            dataHelper.setClassId(classId);
        } else {
            Gson gson = new Gson();
            // These keys are the same ones onSaveState writes, so the flag and the helper JSON
            // round-trip through the bundle.
            refreshedSuccessfully = savedInstanceState.getBoolean(LAST_TIME_REFRESHED_DATA_SUCCESSFULLY, false);
            try {
                String dataHelperString = savedInstanceState.getString(DATA_HELPER_KEY_FOR_SAVE);
                Type type = new TypeToken<ClassSchedule>() {
                }.getType();
                dataHelper = gson.fromJson(dataHelperString, type);
            } catch (Exception exception) {
                // unreadable saved state falls back to a fresh helper below
            } finally {
                // Runs after both a parse error and a missing or null JSON string, so dataHelper
                // is never null when restoring ends.
                if (dataHelper == null) {
                    dataHelper = new ClassSchedule();
                    dataHelper.setClassId(classId);
                }
            }
        }
        //上报数据
        tracker.trackPageView("\u5c0f\u73ed", "\u5b66\u4e60\u65e5\u5386");
    }

    @Override
    protected void initData() {

        // The three bus subscriptions go through bindLifecycle and addSubscription, and
        // IgnoreThrowableAction swallows their errors.
        addSubscription(bindLifecycle(RxBus.toObservable(ClassSelected.class))
                .subscribe(new Action1<ClassSelected>() {
                    @Override
                    public void call(ClassSelected classSelected) {
                        //刷新
                        if (dataHelper != null && !TextUtils.equals(classSelected.getClassId(), dataHelper.getClassId())) {
                            dataHelper.setClassId(classSelected.getClassId());
                            dataHelper.setSelfLearnedColumns(classSelected.getSelfLearnedColumns());
                            // Switching class updates both adapters from the helper: showContent
                            // refreshes the calendar and notifyAdapterChanged refreshes the strip.
                            showContent();
                            notifyAdapterChanged();
                            setShareActionVisible(dataHelper.isFinished(classSelected.getClassId()));

                            scrollToToday();
                        }

                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(CourseRef.class))
                .subscribe(new Action1<CourseRef>() {
                    @Override
                    public void call(CourseRef courseRef) {
                        // A course reference on the bus triggers a full reload through the same
                        // path as pull-to-refresh.
                        onRefreshStart();
                        //设置结业图标
                        setShareActionVisible(dataHelper.isFinished(courseRef.getId()));
                    }
                }, new IgnoreThrowableAction()));


        addSubscription(bindLifecycle(RxBus.toObservable(ClassRef.class))
                .subscribe(new Action1<ClassRef>() {
                    @Override
                    public void call(ClassRef classRef) {
                        // A class reference also reloads everything; the share icon follows
                        // whether the referenced class is finished.
                        onRefreshStart();
                        //设置结业图标
                        setShareActionVisible(dataHelper.isFinished(classRef.getClassId()));
                    }
                }, new IgnoreThrowableAction()));
    }

    private static final String LAST_TIME_REFRESHED_DATA_SUCCESSFULLY = "refresh-data-successfully-for-last-time";
    private static final String DATA_HELPER_KEY_FOR_SAVE = "data-helper";

    /**
     * Errors from one load, collected by the doOnError hooks and shown as toasts once the zipped
     * result is handled; cleared when each load starts.
     */
    private final List<Throwable> errors = new ArrayList<>();

    /**
     * Per-request success flags for the current load; both must be true for refreshedSuccessfully
     * to be set.
     */
    private boolean scheduleLoaded;
    private boolean homeworkLoaded;
    private boolean refreshedSuccessfully;
    /**
     * True until the first zipped result is handled; that result alone sets the strip's position
     * and scrolls both lists.
     */
    private boolean needsInitialScroll = true;

    private RecyclerView recommendRecyclerView;

    private ConstraintLayout weekTitleLayout;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createCalendarAdapter();
    }

    /**
     * Both adapters are built over the same helper instance, so helper updates show up after a
     * refresh call and need no copying.
     */
    protected SimpleMonthAdapter createCalendarAdapter() {
        return new SimpleMonthAdapter(dataHelper);
    }

    protected ClassRecommendAdapter createRecommendAdapter() {
        return new ClassRecommendAdapter(dataHelper);
    }

    private ClassRecommendAdapter listAdapter;


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The base initView comes first, since it appears to supply the recyclerView and
        // actionImageView fields that this method and later calls use.
        super.initView(savedInstanceState);

        setTitle("\u5b66\u4e60\u65e5\u5386");
        setRecyclerBackgroundColor(ResourceUtils.getColor(R.color.color_white));

        recommendRecyclerView = (RecyclerView)findView(R.id.recycler_view_more_recommend);

        weekTitleLayout = (ConstraintLayout)findView(R.id.week_title);
        descriptionLayout = (ConstraintLayout)findView(R.id.text_view_calendar_description);
        //初始化下方视图
        setupRecommendRecycler();

        // The share image starts hidden; setShareActionVisible shows it only for a finished class.
        setActionImage(R.drawable.gift_weixin, View.GONE);
        //默认不展示

        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                // After reversal, the loop posts a poster for the first lesson whose status is
                // done_on_time or done_delayed, so the search starts from the end of the list that
                // getSchedules returned.
                if (dataHelper != null) {
                    List<Lesson2> lessonList = dataHelper.getSchedules(dataHelper.getClassId());
                    Collections.reverse(lessonList);
                    for (Lesson2 lesson : lessonList) {
                        String status = lesson.getDoneStatus();
                        String id = lesson.getId();
                        if (TextUtils.equals(status, "done_on_time") ||
                            TextUtils.equals(status, "done_delayed")) {
                            ShareClassPosterFragment.newInstance(dataHelper.getClassId(), id, false).postEventWithoutContext();
                            break;
                        }
                    }
                }
            }
        });

        // Seven spans give one column per weekday.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A month-title item takes all 7 spans and so fills a row of its own; day cells
                // take 1 span each.
                if (adapter != null && SimpleMonthAdapter.ItemViewType.MONTH_TITLE.ordinal() == ((SimpleMonthAdapter) getAdapter()).getItemViewType(position)) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    /**
     * Computes an adapter position from the class start date: its day of month plus the number of
     * blank cells before day 1 of that month. Example: week starts Sunday (1), the 1st is a
     * Wednesday (4), start date is the 10th: 10 + (4 - 1) = 13.
     */
    private int getTodayPosition() {
        Date date = dataHelper.getStartDate(dataHelper.getClassId());
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        //今天距离月开始天数
        int offset = dateCalendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Wraps weekdays that come before the locale's first day. With Monday (2) as first day and
        // a month starting on Sunday (1), Sunday becomes 8, giving 6 leading cells.
        if (dayOfWeek < calendar.getFirstDayOfWeek()) {
            dayOfWeek = dayOfWeek + 7;
        }

        //每周开始天数
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        //月开始一周有多少天
        int startDaysOfWeek = dayOfWeek - firstDayOfWeek;

        //今天position
        return offset + startDaysOfWeek;
    }

    /**
     * Set when the target is below the visible range, so the scroll listener adds the final row
     * alignment after scrollToPosition has moved it into view.
     */
    private boolean scrollToTodayPending;

    private RecyclerView.OnScrollListener scrollToTodayListener;

    /**
     * Moves the grid so that the getTodayPosition cell's row sits at the top. How it does so
     * depends on where that cell is relative to the visible items.
     */
    private void scrollToToday() {
        // A member without any class of their own has no start date to bring up.
        if (dataHelper.getStartDate(dataHelper.getClassId()) == null) {
            return;
        }
        final int position = getTodayPosition();
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastItem = gridLayoutManager.findLastVisibleItemPosition();
        // A target above or at the first visible item can be reached by scrollToPosition alone,
        // which brings it to the top edge.
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem && position - firstItem > 6) {
            recyclerView.scrollBy(0, recyclerView.getChildAt(position - firstItem).getTop());
        } else if (position <= lastItem) {
            // The target is already visible within the first row, so nothing needs to move.
        } else {
            // The target is below the screen. scrollToPosition only brings it into view, so the
            // pending flag makes the listener finish the alignment on the next scroll callback.
            scrollToTodayPending = true;
            recyclerView.scrollToPosition(position);
        }

        // Only one listener is kept; the old one is removed so that repeated calls do not stack
        // listeners that hold outdated positions.
        if (scrollToTodayListener != null) {
            recyclerView.removeOnScrollListener(scrollToTodayListener);
        }
        scrollToTodayListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollToTodayPending) {
                    scrollToTodayPending = false;
                    // Recomputed after the jump, and bounds-checked because the target may not be
                    // among the attached children. The flag is cleared first, so the scrollBy
                    // below does not trigger this step again.
                    int n = position - gridLayoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollToTodayListener);
    }

    /**
     * Visible only when the helper reports the class as finished; the click handler then posts a
     * share poster.
     */
    private void setShareActionVisible(boolean isVisible) {
        if (isVisible) {
            //结业
            actionImageView.setVisibility(View.VISIBLE);
        } else {
            //未结业不展示
            actionImageView.setVisibility(View.GONE);
        }
    }

    private void setupRecommendRecycler() {

        // Looks up the same view as initView did just before, so the method also works on its own.
        recommendRecyclerView = (RecyclerView) findView(R.id.recycler_view_more_recommend);
        recommendRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecyclerView.setLayoutManager(linearLayoutManager);
        recommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets the same left gap, the first one included.
                outRect.left = view.getResources().getDimensionPixelSize(R.dimen.more_recommend_recyclerview_item_space);
            }

        });
        // Nested scrolling is off so the horizontal strip does not pass scrolls to the refreshing
        // parent.
        recommendRecyclerView.setNestedScrollingEnabled(false);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration lets refresh() redraw changed items without the cross-fade.
        recommendRecyclerView.getItemAnimator().setChangeDuration(0L);

        listAdapter = createRecommendAdapter();
        recommendRecyclerView.setAdapter(listAdapter);

    }

    private void notifyAdapterChanged() {
        if (listAdapter != null) {
            listAdapter.refresh();
        }
    }

    /**
     * Scrolls the strip to the last self-learned column, offset from the left by half the screen
     * width minus 79dp. On a 1080px-wide screen at 3x density: 540 - 237 = 303px.
     */
    private void scrollToLatestItem() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recommendRecyclerView.getLayoutManager();
        // An empty list gives -1 here; this runs only after setSelfLearnedColumns on the first
        // load.
        int position = dataHelper.getSelfLearnedColumns().size() - 1;
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        linearLayoutManager.scrollToPositionWithOffset(position, displayMetrics.widthPixels / 2 - ScreenUtils.dpToPx(79.0F));
        recommendRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps retrying on each resume until both requests of one load succeed. The zero-delay
        // timer posts refresh() for later, so the base onResume has finished first.
        if (!refreshedSuccessfully) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new NoOpAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        loadCalendarData();
    }

    private void loadCalendarData() {
        errors.clear();
        // Each side maps its error to a null list, so zip still emits one pair after a failure.
        // The loaded flags, not null checks, tell which side succeeded.
        addSubscription(bindLifecycle(Observable.zip(
                fetchHomeworkList().observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<SeriesDetail>>() {
                            @Override
                            public void call(List<SeriesDetail> seriesDetails) {
                                // observeOn(mainThread) before these hooks means the flags and the
                                // error list are changed only on the main thread.
                                homeworkLoaded = true;
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                homeworkLoaded = false;
                                setRequestSuccess(false);
                                errors.add(throwable);
                            }
                        }).onErrorReturn(new Func1<Throwable, List<SeriesDetail>>() {
                            @Override
                            public List<SeriesDetail> call(Throwable throwable) {
                                return null;
                            }
                        }),
                fetchScheduleList().observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<ColumnProduct>>() {
                            @Override
                            public void call(List<ColumnProduct> columnProducts) {
                                scheduleLoaded = true;
                                setRequestSuccess(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                scheduleLoaded = false;
                                setRequestSuccess(false);
                                errors.add(throwable);
                            }
                        }).onErrorReturn(new Func1<Throwable, List<ColumnProduct>>() {
                    @Override
                    public List<ColumnProduct> call(Throwable throwable) {
                        return null;
                    }
                }),
                new Func2<List<SeriesDetail>, List<ColumnProduct>, Pair<List<SeriesDetail>, List<ColumnProduct>>>() {
                    @Override
                    public Pair<List<SeriesDetail>, List<ColumnProduct>> call(List<SeriesDetail> seriesDetails, List<ColumnProduct> columnProducts) {
                        return new Pair<>(seriesDetails, columnProducts);
                    }
                })
        ).doOnTerminate(new Action0() {
            @Override
            public void call() {
                stopLoading();
            }
        }).subscribe(new Action1<Pair<List<SeriesDetail>, List<ColumnProduct>>>() {
            @Override
            public void call(Pair<List<SeriesDetail>, List<ColumnProduct>> listListPair) {
                // The success flag that onResume and onSaveState read; true only if both sides
                // loaded in this round.
                refreshedSuccessfully = scheduleLoaded && homeworkLoaded;
                if (dataHelper != null) {
                    if (homeworkLoaded) {
                        //上报数据
                        if (!ListUtils.isEmpty(listListPair.getFirst())) {
                            // The tracker reads the first entry before the in-place reverse below,
                            // so it reports the list's original head.
                            tracker.setClassInfo(classId, listListPair.getFirst().get(0).getName());
                            tracker.setCourseInfo(listListPair.getFirst().get(0).getAccount().getId(),
                                    listListPair.getFirst().get(0).getAccount().getName());
                            tracker.send();
                        }
                        Collections.reverse(listListPair.getFirst());
                        List<SeriesDetail> progressLessons = new ArrayList<>();
                        for (SeriesDetail s : listListPair.getFirst()) {
                            // Only entries with progress lessons stay; null entries and entries
                            // with empty progress are dropped. The order stays reversed.
                            if (s != null && !ListUtils.isEmpty(s.getProgressLessons())) {
                                progressLessons.add(s);
                            }
                        }
                        dataHelper.setSelfLearnedColumns(progressLessons);
                        if (needsInitialScroll) {
                            // The first load starts the strip at its last item, for example index
                            // 2 when three columns are kept; later loads keep the current
                            // position.
                            dataHelper.setPosition(progressLessons.size() - 1);
                        }

                        showContent();
                        setShareActionVisible(dataHelper.isFinished(dataHelper.getClassId()));
                    }
                    if (scheduleLoaded) {
                        // A failed schedule request leaves the earlier recommend columns in place
                        // instead of writing null.
                        dataHelper.setRecommendColumns(listListPair.getSecond());
                    }

                    // Runs even when both requests failed, so the strip redraws from whatever the
                    // helper already holds.
                    notifyAdapterChanged();
                    if (needsInitialScroll) {
                        // Both scrolls run only on the first handled result, so later refreshes do
                        // not move the user's view.
                        scrollToLatestItem();
                        scrollToToday();
                        needsInitialScroll = false;
                    }

                    if (!errors.isEmpty()) {
                        Action1<Throwable> errorHandler = new ToastHttpErrorHandler(StudyCalendarFragment.this);
                        // Drains the list so that each error from this load is toasted once, and
                        // the list is empty for the next load.
                        do {
                            errorHandler.call(errors.remove(0));
                        } while (!errors.isEmpty());
                    }
                }

            }
        }, new ToastHttpErrorHandler(this)));
    }

    private Observable<List<SeriesDetail>> fetchHomeworkList() {
        return ApiClient.getInstance()
                .createService(ColumnService.class)
                .listLearningCalendar(null, dataHelper != null ? dataHelper.getClassId() : classId)
                .subscribeOn(Schedulers.io());
    }

    private Observable<List<ColumnProduct>> fetchScheduleList() {
        return ApiClient.getInstance()
                .createService(ColumnService.class)
                .listRecommendedColumns(null)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);
        Gson gson = new Gson();
        state.putBoolean(LAST_TIME_REFRESHED_DATA_SUCCESSFULLY, refreshedSuccessfully);
        // The whole helper is stored as JSON under the key that onRestoreState parses with Gson.
        state.putString(DATA_HELPER_KEY_FOR_SAVE, gson.toJson(dataHelper));
    }

    private void showContent() {
        // The description and week header are shown only once content exists, after a homework
        // load or a class switch.
        descriptionLayout.setVisibility(View.VISIBLE);
        weekTitleLayout.setVisibility(View.VISIBLE);
        if (recyclerView != null && adapter != null) {
            ((SimpleMonthAdapter) adapter).refresh();
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clears and drops the shared helper, so callbacks that guard on dataHelper do nothing
            // after release.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_calendar_refresh_layout;
    }
}
