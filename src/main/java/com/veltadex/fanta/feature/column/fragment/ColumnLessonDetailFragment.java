/*
 * Shows one lesson of a column as a chain of requests, each started by the previous one's success:
 * lesson, then its column, then up to ten supporters, then the first page of replies. Each result
 * goes into the LessonAdapter, the bottom bar and the tab bar. Event-bus listeners registered in
 * onCreate answer reply requests, reply support toggles, refresh, subscribe and unsubscribe
 * requests, column changes and login by calling the same load, support and subscribe methods. The
 * lesson is also subscribed on the server automatically when a lesson item row is visible after a
 * scroll or after the first replies load, unless an explicit unsubscribe on this page has set the
 * unsubscribed flag. The fields lesson, column, subId and supporters are shared state: the load
 * chain writes them, and click and event handlers read whatever the last completed load stored.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.Lesson;
import com.veltadex.a.o.model.Reply;
import com.veltadex.api.column.model.SubscribeRequest;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.model.SupportResult;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.api.column.service.LessonApi;
import com.veltadex.api.column.service.SubscribeApi;
import com.veltadex.api.column.service.SupportApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.column.adapter.LessonAdapter;
import com.veltadex.fanta.feature.column.controller.BottomBarController;
import com.veltadex.fanta.feature.column.controller.ColumnLoader;
import com.veltadex.fanta.feature.column.controller.ShareHelper;
import com.veltadex.fanta.feature.column.event.AnswerReplyEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ColumnFilterEvent;
import com.veltadex.fanta.feature.column.event.LessonRefreshEvent;
import com.veltadex.fanta.feature.column.event.LessonSubscribeEvent;
import com.veltadex.fanta.feature.column.event.LessonSupportEvent;
import com.veltadex.fanta.feature.column.event.LessonUnsubscribeEvent;
import com.veltadex.fanta.feature.column.event.ReplyRequestEvent;
import com.veltadex.fanta.feature.column.viewholder.LessonHeaderViewHolder;
import com.veltadex.fanta.feature.column.viewholder.LessonItemViewHolder;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class ColumnLessonDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Bundle keys for the lesson id and the auto-play flag; the other two arguments use literal
     * keys, written in newInstance and read back in onCreate, so both places must change together.
     */
    private static String lessonIdKey = "lesson_id";
    private static String autoPlayKey = "is_lesson_auto_play";

    /**
     * Id of the lesson shown, taken from the arguments and sent with every lesson, supporter,
     * reply, support and subscribe request made here.
     */
    private String lessonId;
    /**
     * Column id copied from the loaded lesson; it stays null until loadLesson succeeds, so column
     * notifications and ColumnChangedEvents cannot match before then.
     */
    private String subId;
    /**
     * Set true when a first-page reply load completes and reset to false when it fails; while
     * true, onResume does not schedule its delayed refresh.
     */
    private boolean loading;
    /**
     * Column fetched in loadLessonInfo; null until then, and the reply, share and tab bar handlers
     * either check for null or read it through isSubscribed, which turns null into false.
     */
    private ColumnDetail column;
    /**
     * Last lesson returned by the server; its subscribed and supported flags and its supporter
     * count are also changed locally after support and subscribe calls succeed.
     */
    private Lesson lesson;
    private boolean autoPlay;
    /**
     * Supporter list stored in loadSupporters and handed to the adapter; updateSupporters adds or
     * removes the current account here before the header is rebound with it.
     */
    private List<Author> supporters;
    /**
     * Set only after a successful unsubscribe, and checked only by the automatic subscribe that
     * runs after replies load.
     */
    private boolean loadingLocked = false;
    /**
     * Once set by a successful unsubscribe it is never cleared, so all three automatic subscribe
     * paths stay off for the rest of this fragment's life.
     */
    private boolean unsubscribed = false;

    /**
     * Controller for the subscribe bottom bar; created in initViews and given the column each time
     * loadLessonInfo succeeds.
     */
    private BottomBarController bottomBar;

    /**
     * Tab bar cells, looked up and wired again every time updateTabBar runs.
     */
    private RelativeLayout supportLayout;
    private RelativeLayout replyLayout;
    private RelativeLayout shareLayout;
    private TextView supportText;
    private ImageView supportIcon;
    private String fromPage;
    /**
     * Source label passed to the adapter, the bottom bar, AnswerReplyEvent and the header bind.
     */
    private String subscribeFrom;

    /**
     * The list adapter is always a LessonAdapter; every cast of adapter to LessonAdapter below
     * relies on this.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createLessonAdapter();
    }

    /**
     * Puts the four arguments in a Bundle; onCreate reads them back from getArguments without a
     * null check, so the fragment has to be created through this method.
     */
    public static ColumnLessonDetailFragment newInstance(String lessonId, boolean autoPlay, String FromPage, String subscribeFrom) {
        ColumnLessonDetailFragment columnLessonDetailFragment = new ColumnLessonDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ColumnLessonDetailFragment.lessonIdKey, lessonId);
        bundle.putBoolean(ColumnLessonDetailFragment.autoPlayKey, autoPlay);
        bundle.putString("param_from_page", FromPage);
        bundle.putString("param_analysisSubscribeFrom", subscribeFrom);
        columnLessonDetailFragment.setArguments(bundle);
        return columnLessonDetailFragment;
    }

    /**
     * Reads the arguments, then registers one bus listener per event type, each bound to the
     * lifecycle and added to the subscription set; their error actions are empty, so bus errors
     * are ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        lessonId = bundle.getString(ColumnLessonDetailFragment.lessonIdKey);
        autoPlay = bundle.getBoolean(ColumnLessonDetailFragment.autoPlayKey);
        fromPage = bundle.getString("param_from_page");
        subscribeFrom = bundle.getString("param_analysisSubscribeFrom");

        // Starts false so that the first onResume schedules a refresh.
        loading = false;

        addSubscription(bindLifecycle(RxBus.toObservable(ReplyRequestEvent.class))
                .subscribe(new Action1<ReplyRequestEvent>() {
                    @Override
                    public void call(ReplyRequestEvent replyRequestEvent) {

                        // Reply requests carry the hash code of the adapter that posted them;
                        // comparing it with this fragment's adapter keeps only requests from this
                        // screen's list.
                        if (adapter.hashCode() == replyRequestEvent.getAdapterHashCode()) {

                            // Stops here when the account check for "column" fails.
                            if (!AccountService.getInstance().checkLogin("column")) {
                                return;
                            }

                            // A subscriber gets the reply sheet with the type, reply id, author
                            // and content from the event; anyone else causes an AnswerReplyEvent
                            // with the column and source labels, and nothing is posted before the
                            // column has loaded.
                            if (isSubscribed(column)) {

                                ColumnLessonForReplyFragment.newReplyInstance(
                                        replyRequestEvent.getType(),
                                        lessonId,
                                        replyRequestEvent.getReplyId(),
                                        replyRequestEvent.getReplyAuthor(),
                                        replyRequestEvent.getReplyContent()).show();
                            } else {
                                if (column != null) {
                                    RxBus.post(new AnswerReplyEvent(
                                            adapter.hashCode(),
                                            column.getId(), column, true, subscribeFrom, "帖子页", "帖子评论"));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(LessonSupportEvent.class))
                .subscribe(new Action1<LessonSupportEvent>() {
                    @Override
                    public void call(LessonSupportEvent lessonSupportEvent) {
                        // The event carries the reply's current state, so a supported reply is
                        // cancelled and an unsupported one is supported; the course_reply type
                        // makes the success handlers update only that reply in the adapter.
                        if (!lessonSupportEvent.isSupported()) {
                            support(lessonSupportEvent.getId(), "course_reply");
                        } else {
                            cancelSupport(lessonSupportEvent.getId(), "course_reply");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(LessonRefreshEvent.class))
                .subscribe(new Action1<LessonRefreshEvent>() {
                    @Override
                    public void call(LessonRefreshEvent lessonRefreshEvent) {
                        // A refresh request reloads the whole chain, starting from the lesson.
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(LessonUnsubscribeEvent.class))
                .subscribe(new Action1<LessonUnsubscribeEvent>() {
                    @Override
                    public void call(LessonUnsubscribeEvent lessonUnsubscribeEvent) {
                        // Goes through unsubscribeLesson, whose success turns off every automatic
                        // subscribe.
                        unsubscribeLesson();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(LessonSubscribeEvent.class))
                .subscribe(new Action1<LessonSubscribeEvent>() {
                    @Override
                    public void call(LessonSubscribeEvent lessonSubscribeEvent) {
                        // The request is ignored when the lesson is already subscribed or was
                        // unsubscribed on this page; lesson is dereferenced, so it must have
                        // loaded before this event arrives.
                        if (!lesson.getIsSubscribed() && !unsubscribed) {
                            subscribeLesson();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        /*
         * 监听专栏通知事件
         */
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onColumnNotify(int startId, String colId) {
                if (!TextUtils.isEmpty(colId)) {
                    if (colId.equals(subId)) {
                        refreshData();
                    }
                }
            }
        });

        // 监听对专栏状态的变更
        addSubscription(bindLifecycle(RxBus.toObservable(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        // An empty subId means the lesson has not loaded yet, so no column change
                        // can match it.
                        if (!TextUtils.isEmpty(subId) && subId.equals(columnChangedEvent.getColumnId())) {
                            refreshData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));


        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        // Any login event reloads the lesson chain from the start.
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    /**
     * Protected, so a subclass can return its own LessonAdapter; the reply, support and header
     * updates below call LessonAdapter methods on whatever it returns.
     */
    protected LessonAdapter createLessonAdapter() {
        return new LessonAdapter(subscribeFrom);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_lesson_detail_layout;
    }

    /**
     * Wires the toolbar, the share button, the bottom bar and the auto-subscribe scroll listener;
     * it needs the adapter to exist, because the bottom bar is keyed by adapter.hashCode().
     */
    @Override
    protected void initViews() {
        super.initViews();
        // The back arrow goes through SafeClickListener and calls navigateBack.
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                navigateBack();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("课程详情");

        findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
        // Sharing does nothing until both the lesson and the column have loaded.
        findViewById(R.id.share_btn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (lesson != null && column != null) {
                    ShareHelper.getInstance().share(getActivity(), lesson, column);
                }
            }
        });

        // The bottom bar gets the adapter's hash code, the same value the ReplyRequestEvent filter
        // compares against, together with the source label and this page's label.
        bottomBar = new BottomBarController(findViewById(R.id.frame_layout_subscribe_column_bottom_bar), adapter.hashCode(), subscribeFrom, "课程详情页");

        // Each time the scroll state changes, the first visible row is checked; when it is a
        // lesson item rather than the header, the lesson is subscribed unless it already is or was
        // unsubscribed here, and loadingLocked is not checked on this path.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findFirstVisibleItemPosition also counts a partly visible row; with no rows
                    // it returns NO_POSITION, no view holder is found for it, and the instanceof
                    // test fails.
                    int firstCompletelyPosition = layoutManager.findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(firstCompletelyPosition);
                    // 当首个Item可见的是LessonHeader时不进行判断逻辑
                    if (vh instanceof LessonItemViewHolder) {
                        // Reads lesson directly, so this branch assumes the lesson has loaded by
                        // the time a lesson item row is on screen.
                        if (!lesson.getIsSubscribed() && !unsubscribed) {
                            subscribeLesson();
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh starts at loadLesson, so the lesson, column, supporters and replies all
     * reload in sequence.
     */
    @Override
    protected void onRefresh2() {
        loadLesson();
    }

    /**
     * The body runs inside a join point, and FragmentAspectj is told about the resume in the
     * finally block even when super.onResume throws; rethrowUnchecked lets any throwable out
     * without declaring it.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            try {
                super.onResume();
                // After a first-page reply load has completed, nothing reloads; otherwise
                // refreshData runs 500 ms later on the main thread, and that timer is bound to the
                // lifecycle like the other subscriptions.
                if (loading) {
                } else {
                    // 恢复数据加载
                    addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refreshData();
                                }
                            })
                    );
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Loads the next reply page, with the offset taken from the number of replies the adapter
     * already holds.
     */
    @Override
    protected void onLoadMore() {
        loadReplies(false);
    }

    /**
     * Handles the three tab bar cells wired in updateTabBar; ClickGuard.canClick decides whether a
     * tap is acted on, and the click aspect is notified in the finally block either way.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            try {
                if (ClickGuard.canClick()) {
                    switch (v.getId()) {
                        case R.id.relative_layout_column_tabbar_support:
                            // isSupported treats a missing lesson as unsupported, so a tap before
                            // loading sends a support request for the lessonId from the arguments.
                            if (isSupported(lesson)) {
                                cancelSupport(lessonId, "lesson");
                            } else {
                                support(lessonId, "lesson");
                            }
                            break;
                        case R.id.relative_layout_column_tabbar_reply:
                            // Opens the lesson reply composer and records an analytics event with
                            // the column and lesson ids; the tap is ignored until both have
                            // loaded.
                            if (lesson != null && column != null) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("sub_id", column.getId());
                                hashMap.put("lesson_id", lesson.getId());
                                Analytics.getInstance().track(getActivity(), "点击社区课程评论", hashMap);
                                ColumnLessonForReplyFragment.newInstance("lesson_reply", lesson.getId(), column.getId()).show();
                            }
                            break;
                        case R.id.relative_layout_column_tabbar_share:
                            // Same share action as the toolbar button, also guarded by both
                            // objects having loaded.
                            if (lesson != null && column != null) {
                                ShareHelper.getInstance().share(getActivity(), lesson, column);
                            }
                            break;
                    }
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }

    }

    /**
     * Called after each column load and after each lesson support change; it finds the views
     * again, sets this fragment as their click listener, relabels the share cell and colours the
     * support cell from the lesson's supported flag.
     */
    private void updateTabBar() {

        supportLayout = (RelativeLayout) findViewById(R.id.relative_layout_column_tabbar_support);
        replyLayout = (RelativeLayout) findViewById(R.id.relative_layout_column_tabbar_reply);
        shareLayout = (RelativeLayout) findViewById(R.id.relative_layout_column_tabbar_share);

        supportLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        supportText = (TextView) findViewById(R.id.text_view_column_tabbar_support);
        supportIcon = (ImageView) findViewById(R.id.image_view_column_tabbar_support_icon);

        findViewById(R.id.image_view_column_tabbar_share_icon).setBackgroundResource(R.drawable.invitation_tabbar);
        ((TextView) findViewById(R.id.text_view_column_tabbar_share)).setText("请朋友读");

        // A supported lesson gets the blue praise icon and #829FD1 text; an unsupported or missing
        // lesson gets the plain icon and #4A4A4A.
        if (isSupported(lesson)) {
            supportIcon.setBackgroundResource(R.drawable.praise_blue_tabbar);
            supportText.setTextColor(Color.parseColor("#829FD1"));
        } else {
            supportIcon.setBackgroundResource(R.drawable.praise_tabbar);
            supportText.setTextColor(Color.parseColor("#4A4A4A"));
        }
    }

    /**
     * First step of the load chain; it does nothing when lessonId is empty. A non-null result is
     * stored together with its column id, and then the column is fetched; a null result ends the
     * chain, and errors go to ErrorAction.
     */
    private void loadLesson() {
        if (!TextUtils.isEmpty(lessonId)) {
            addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.get())
                    .create(LessonApi.class)
                    .getLesson(null, lessonId, null)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                        }
                    }))
                    .subscribe(new Action1<Lesson>() {
                        @Override
                        public void call(Lesson lessonResult) {
                            if (lessonResult != null) {
                                lesson = lessonResult;
                                subId = lesson.getColumnId();

                                loadLessonInfo(lesson);
                            }
                        }
                    }, new ErrorAction(getActivity())));
        }
    }

    /**
     * Second step: fetches the column by the lesson's column id, then gives it to the bottom bar
     * and, with the lesson and autoPlay, to the adapter; a null column ends the chain here.
     */
    private void loadLessonInfo(Lesson lesson) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.get())
                .create(ColumnApi.class)
                .getColumn(null, lesson.getColumnId(), null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                    }
                }))
                .subscribe(new Action1<ColumnDetail>() {
                    @Override
                    public void call(ColumnDetail columnDetail) {

                        if (columnDetail != null) {
                            bottomBar.setColumn(columnDetail);

                            //更新课程详情
                            column = columnDetail;
                            ((LessonAdapter) adapter).setLesson(ColumnLessonDetailFragment.this.lesson, column, autoPlay);

                            // The bottom tab bar is shown only when the column reports the user as
                            // subscribed; a failing getter counts as not subscribed.
                            if (isSubscribed(column)) {
                                findViewById(R.id.relative_bottom_bar).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.relative_bottom_bar).setVisibility(View.GONE);
                            }

                            // Runs before loadSupporters, so the tab bar already shows the
                            // lesson's supported state while supporters and replies are still
                            // loading.
                            updateTabBar();
                            // 加载头像、回复等
                            loadSupporters();
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * Third step: requests supporters of target type lesson for this lessonId from offset 0 with a
     * limit of 10, stores the result, hands it to the adapter and then loads the first reply page.
     */
    private void loadSupporters() {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.get())
                .create(SupportApi.class)
                .getSupporters(null, "lesson", lessonId, null, null, 0, 10)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<List<Author>>() {
                    @Override
                    public void call(List<Author> authorList) {
                        supporters = authorList;

                        ((LessonAdapter) adapter).setSupporters(authorList);
                        loadReplies(true);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * When refresh is true, loads from offset 0 and replaces the adapter's replies; otherwise it
     * appends the next page. The page size is 20, and the spinner is stopped after success or
     * failure.
     */
    private void loadReplies(final boolean refresh) {

        // For example, with 40 replies already shown, a load-more asks for offset 40, that is
        // items 40 to 59, while a refresh always asks for offset 0.
        Integer offset = refresh ? 0 : ((LessonAdapter) adapter).getReplies().size();
        ApiClient.getInstance().configure(ApiConfig.get())
                .create(LessonApi.class)
                .getReplies(null, lessonId, null, null, offset, 20)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {

                        addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        if (recyclerView != null
                                                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                            int firstCompletelyPosition = layoutManager.findFirstVisibleItemPosition();
                                            int lastCompletelyPosition = layoutManager.findLastVisibleItemPosition();

                                            // Rows are checked from the first to the last visible
                                            // position, both included.
                                            for (int i = firstCompletelyPosition; i <= lastCompletelyPosition; i++) {
                                                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                                                if (vh instanceof LessonItemViewHolder) {
                                                    if (!lesson.getIsSubscribed() && !loadingLocked && !unsubscribed) {
                                                        subscribeLesson();
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                })
                        );

                        // Only a completed first page marks the data as loaded, and that is what
                        // makes onResume skip its reload from then on.
                        if (refresh) {
                            loading = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // A failed first page clears the flag, so the next onResume tries the load
                        // again.
                        if (refresh) {
                            loading = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both completion and error, so the refresh or
                        // load-more indicator stops in either case.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Reply>>() {
                    @Override
                    public void call(List<Reply> replies) {
                        // A refresh replaces the list; a load-more that returns null or an empty
                        // page shows a toast and leaves the list unchanged.
                        if (refresh) {
                            ((LessonAdapter) adapter).setReplies(replies);
                        } else {
                            if (replies == null || replies.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((LessonAdapter) adapter).addReplies(replies);
                            }
                        }
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Any exception from the getter, including the NullPointerException from a null column, is
     * swallowed and read as not subscribed.
     */
    private boolean isSubscribed(ColumnDetail columnDetail) {
        boolean subscribed = false;
        try {
            subscribed = columnDetail.getIsSubscribed();
        } catch (Exception e) {
        }
        return subscribed;
    }

    /**
     * Same pattern as isSubscribed: a null lesson or a failing getter counts as not supported.
     */
    private boolean isSupported(Lesson lesson) {
        boolean isSupported = false;
        try {
            isSupported = lesson.getIsSupported();
        } catch (Exception e) {
        }
        return isSupported;
    }

    /**
     * Posts a support for the given target type and id. On success it shows a toast and tracks an
     * event with subId and lessonId, and it records those lesson ids even when the target is a
     * reply.
     */
    private void support(final String id, final String type) {
        final SupportRequest supportRequest = new SupportRequest();
        supportRequest.setTargetType(type);
        supportRequest.setTargetId(id);
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.get()).create(SupportApi.class).postSupport(null, supportRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Action1<SupportResult>() {
                    @Override
                    public void call(SupportResult supportResult) {
                        showToast("点赞成功");

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("sub_id", subId);
                        hashMap.put("lesson_id", lessonId);
                        hashMap.put("type", "点赞");
                        Analytics.getInstance().track(getActivity(), "点赞课程详情", hashMap);

                        // course_reply changes only that reply's support state in the adapter; any
                        // other type changes the lesson's flag, recolours the tab bar and updates
                        // the header.
                        if ("course_reply".equals(type)) {
                            ((LessonAdapter) adapter).updateReplySupport(id, true);
                        } else {
                            lesson.setIsSupported(true);
                            updateTabBar();
                            updateHeader(true);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * First applies the current account's support change to the lesson and the supporter list,
     * then rebinds the first visible header holder with them; this only happens with a
     * LinearLayoutManager.
     */
    private void updateHeader(boolean supported) {

        if (recyclerView != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyPosition = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyPosition = layoutManager.findLastVisibleItemPosition();

            // 更新支持列表
            updateSupporters(supported, AccountService.getInstance().getAccount().getUserId());

            // When the header has scrolled off screen, no holder matches, so only the data from
            // updateSupporters changes here.
            for (int i = firstCompletelyPosition; i <= lastCompletelyPosition; i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);

                // 当头部有LessonHeaderViewHolder显示时更新HeaderViewHolder
                if (vh instanceof LessonHeaderViewHolder) {
                    ((LessonHeaderViewHolder) vh).bind(lesson, column, supporters, subscribeFrom);
                    break;
                }
            }
        }
    }

    /**
     * Writes the lesson's subscribed flag through setHasMore and rebinds the first visible lesson
     * item; both happen only with a LinearLayoutManager.
     */
    private void updateLessonItem(boolean hasMore) {
        if (recyclerView != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstCompletelyPosition = layoutManager.findFirstVisibleItemPosition();
            int lastCompletelyPosition = layoutManager.findLastVisibleItemPosition();

            setHasMore(hasMore);

            for (int i = firstCompletelyPosition; i <= lastCompletelyPosition; i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);

                // 当头部有LessonItemViewHolder显示时更新ItemViewHolder
                if (vh instanceof LessonItemViewHolder) {
                    ((LessonItemViewHolder) vh).bind(lesson);
                    break;
                }
            }
        }
    }

    /**
     * Despite its name, this sets the lesson's subscribed flag: true after a subscribe succeeds,
     * false after an unsubscribe succeeds.
     */
    public void setHasMore(boolean hasMore) {
        lesson.setIsSubscribed(hasMore);
    }

    /**
     * Mirrors a support change locally. When add is true, the count goes up by one and a new
     * Author holding only the id is put at the front of the list. When add is false, the count
     * goes down by one and the first supporter with that id is removed; with 5 supporters and the
     * user absent from the loaded list, the count drops to 4 but the list stays the same.
     */
    public void updateSupporters(boolean add, String accountId) {
        lesson.setIsSupported(add);

        if (!add) {
            lesson.setSupportersCount(lesson.getSupportersCount() - 1);

            for (int i = 0; supporters != null && i < supporters.size(); i++) {
                // accountId is the receiver of equals, so the removal path needs a non-null
                // account id.
                if (accountId.equals(supporters.get(i).getId())) {
                    supporters.remove(i);
                    return;
                }
            }
        } else {
            lesson.setSupportersCount(lesson.getSupportersCount() + 1);

            Author author = new Author();
            author.setId(accountId);

            // When supporters never loaded, only the count changes.
            if (supporters != null) {
                supporters.add(0, author);
            }
        }
    }

    /**
     * Deletes the support for the given type and id; the success handling mirrors support, with
     * false in place of true.
     */
    private void cancelSupport(final String id, final String type) {
        addSubscription(bindLifecycle(ApiClient.getInstance().configure(ApiConfig.get())
                .create(SupportApi.class)
                .deleteSupport(null, type, id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Action1<CancelSupportResult>() {
                    @Override
                    public void call(CancelSupportResult cancelSupportResult) {
                        showToast("取消成功");

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("sub_id", subId);
                        hashMap.put("lesson_id", lessonId);
                        hashMap.put("type", "取消点赞");
                        Analytics.getInstance().track(getActivity(), "点赞课程详情", hashMap);

                        if ("course_reply".equals(type)) {
                            ((LessonAdapter) adapter).updateReplySupport(id, false);
                        } else {
                            lesson.setIsSupported(false);
                            updateTabBar();
                            updateHeader(false);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Posts a subscribe request for this lesson; on success it posts a ColumnFilterEvent for the
     * lesson's column, then marks the lesson subscribed and rebinds the visible lesson item.
     */
    private void subscribeLesson() {

        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.setTargetId(lessonId);
        subscribeRequest.setTargetType("lesson");

        ApiClient.getInstance().configure(ApiConfig.get())
                .create(SubscribeApi.class)
                .postSubscribe(null, subscribeRequest)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<SupportResult>() {
                    @Override
                    public void call(SupportResult supportResult) {
                        ColumnFilterEvent columnFilterEvent = new ColumnFilterEvent();
                        columnFilterEvent.setColumnId(subId);
                        RxBus.post(columnFilterEvent);

                        updateLessonItem(true);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * Deletes this lesson's subscription; on success it sets unsubscribed and loadingLocked, which
     * turns off the automatic subscribes, then posts a ColumnFilterEvent and rebinds the lesson
     * item as unsubscribed.
     */
    private void unsubscribeLesson() {

        ApiClient.getInstance().configure(ApiConfig.get())
                .create(SubscribeApi.class)
                .deleteSubscribe(null, "lesson", lessonId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<CancelSupportResult>() {
                    @Override
                    public void call(CancelSupportResult cancelSupportResult) {
                        unsubscribed = true;
                        loadingLocked = true;

                        ColumnFilterEvent columnFilterEvent = new ColumnFilterEvent();
                        columnFilterEvent.setColumnId(subId);
                        RxBus.post(columnFilterEvent);

                        updateLessonItem(false);
                    }
                }, new ErrorAction(getActivity()));
    }

    /**
     * =====================================自动插入代码==========================================
     */
    private static JoinPoint.StaticPart resumeStaticPart;
    /**
     * Static join point descriptions for onResume and onClick; makeJP reads them on every call, so
     * they must be built before any instance runs those methods.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        // Runs when the class loads, before any instance exists, so both static parts are set
        // before the first onResume or onClick.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory is keyed by the source file name and this class, and both method signatures
        // are built from it.
        Factory factory = new Factory("ColumnLessonDetailFragment.java", ColumnLessonDetailFragment.class);
        resumeStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.fragment.ColumnLessonDetailFragment", "", "", "", "void"), 301);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.column.fragment.ColumnLessonDetailFragment", "android.view.View", "v", "", "void"), 323);
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked, so the throwable passes through unchanged
        // even when it is checked; the declared RuntimeException is never returned and only lets
        // callers write throw rethrowUnchecked(t).
        throw (T) thrown;
    }
}
