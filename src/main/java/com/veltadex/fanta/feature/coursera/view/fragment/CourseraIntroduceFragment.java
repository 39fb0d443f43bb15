/*
 * Shows one course's introduction page: a list holding a reused web view, a toolbar that fades in
 * as the header scrolls away, and an optional subscribe bar at the bottom. onRestoreState reads
 * the course id and the bottom-bar flag from the arguments and restores courseData from saved
 * JSON. On each refresh, fetchCourseData zips the course detail request with the trial-sample
 * request and copies the combined result into courseData, then updates the toolbar title, the
 * adapter and the bottom bar. A refresh is started by login, logout and banner events, by a
 * payment event for this course, and by onResume whenever the last request did not succeed.
 * onDestroy tears down the web view, while releaseResources and clearRootView null out the data
 * and view references.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.QuadResult;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseBottomBar;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseShareHelper;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;
import com.veltadex.fanta.feature.coursera.model.data.CourseraDetailData;
import com.veltadex.fanta.feature.coursera.view.adapter.IntroductionAdapter;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.third.testinabtesting.TestinAnalytics;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class CourseraIntroduceFragment extends FDSwipeRefreshListFragment {

    private String courseId;
    /**
     * Set only in onRestoreState. fetchCourseData fills this same object through its setters and
     * never replaces it. It round-trips through JSON in onSaveState and onRestoreState, and is
     * cleared and set to null in releaseResources.
     */
    private CourseraDetailData courseData;
    /**
     * Read from the arguments. It controls both whether trial samples are requested and whether
     * the bottom bar is bound to course data.
     */
    private boolean showSubscribeBar;
    /**
     * Inflated once in createIntroductionAdapter and reused by every adapter created after that.
     * It is destroyed and nulled in onDestroy.
     */
    private GKWebView webView;
    private RelativeLayout toolbarBg;
    private TextView toolbarTitle;
    private ImageView navButton;
    private ImageView shareButton;
    /**
     * Title bar height in pixels, read in onRestoreState. The scroll listener treats it as the
     * header position at which the toolbar becomes fully opaque.
     */
    private float titleBarHeight;
    /**
     * Created in initBottomBar and set to null in releaseResources, so updateBottomBar checks it
     * before use.
     */
    private CourseBottomBar bottomBar;
    /**
     * A single listener serves the toolbar background, the back button and the share button, and
     * picks the action by view id.
     */
    private final GKOnClickListener toolbarClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int buttonId, View buttonObject) {
            switch (buttonId) {
                case R.id.menu_btn_bg_transparent:
                    // Sharing needs a loaded course; before the first successful load, a tap does
                    // nothing.
                    if (courseData != null && courseData.getCourse() != null) {
                        CourseShareHelper.getInstance().shareCourse(getActivity(),
                                courseData.getCourse(),
                                tracker);
                    }
                    break;

                /* 点击返回 */
                case R.id.toolbar_nav_bg_transparent:
                    CourseraIntroduceFragment.this.goBack();
                    break;

                /* 点击滚动到页面顶部 */
                case R.id.relative_layout_toolbar_bg:
                    // recyclerView may already be null once the view is gone, so the scroll-to-top
                    // tap is skipped then.
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    break;
            }
        }
    };

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createIntroductionAdapter();
    }

    public static CourseraIntroduceFragment newInstance(
            @NonNull String courseId, boolean showSubscribeBar, String from, Integer order) {
        // Leaves both conversion type extras null.
        return newInstanceWithExtras(courseId, showSubscribeBar, from, order, null, null);
    }

    public static CourseraIntroduceFragment newInstanceWithExtras(
            @NonNull String courseId, boolean showSubscribeBar,
            String from, Integer order, String conVcType, String conVcTypeDetail) {
        // 创建 Fragment 参数
        Bundle arguments = SensorsBundles.buildWithExtras(from, order, conVcType, conVcTypeDetail);
        // These keys must match the ones onRestoreState reads back.
        arguments.putString("param_course_id", courseId);
        arguments.putBoolean("show-subscribe-course-bottom-bar", showSubscribeBar);

        // 创建 Fragment
        CourseraIntroduceFragment fragment = new CourseraIntroduceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    protected IntroductionAdapter createIntroductionAdapter() {
        // webView 只创建一次，之后复用
        if (webView == null) {
            // Passing recyclerView with attach=false gives the view the right layout params
            // without adding it to the list; the adapter places it.
            webView = (GKWebView) ViewInflater.inflate(R.layout.item_coursera_introduce_content_layout, recyclerView, false);
        }
        return new IntroductionAdapter(courseData, tracker, webView);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setLoadMode("refresh");

        // 初始化数据
        courseId = "";
        showSubscribeBar = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("param_course_id");
            showSubscribeBar = bundle.getBoolean("show-subscribe-course-bottom-bar", false);
        }

        // A first start begins with empty data. A restore brings back both the data and the last
        // success flag.
        if (savedInstanceState == null) {
            courseData = new CourseraDetailData();
        } else {
            // 恢复保存的数据
            Gson gson = new Gson();
            // This restored flag decides whether onResume schedules another refresh.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            try {
                Type type = new TypeToken<CourseraDetailData>() {}.getType();
                // Gson returns null for a null JSON string, and a parse failure lands in the catch
                // block. The finally block guarantees a non-null, empty CourseraDetailData in both
                // cases.
                courseData = gson.fromJson(savedInstanceState.getString("data-helper"), type);
            } catch (Exception e) {
                if (courseData == null) {
                    courseData = new CourseraDetailData();
                }
            } finally {
                if (courseData == null) {
                    courseData = new CourseraDetailData();
                }
            }
        }
        titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        TestinAnalytics.getInstance().track("subscribe_coursera_page");
    }

    @Override
    protected void initData() {
        super.initData();
        /*登录事件*/
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        handleLoginEvent(loginEvent);
                    }

                    public void handleLoginEvent(LoginEvent loginEvent) {
                        CourseraIntroduceFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );
        /*注销事件*/
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        handleLogoutEvent(logoutEvent);
                    }

                    public void handleLogoutEvent(LogoutEvent logoutEvent) {
                        CourseraIntroduceFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );

        /* Banner 事件：刷新详情 */
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        CourseraIntroduceFragment.this.refresh();
                    }
                }, new IgnoreThrowableAction())
        );

        /* 当前课程的支付事件：刷新详情并打开课程详情页 */
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .filter(new Func1<Nonce, Boolean>() {
                    @Override
                    public Boolean call(Nonce nonce) {
                        // Drops payment events for other courses, so only a payment for this
                        // courseId refreshes the page.
                        return nonce.getNonce().equals(CourseraIntroduceFragment.this.courseId);
                    }
                })
                .subscribe(new Action1<Nonce>() {
                    @Override
                    public void call(Nonce nonce) {
                        handleNonceEvent(nonce);
                    }

                    public void handleNonceEvent(Nonce nonce) {
                        CourseraIntroduceFragment.this.refresh();
                        // A hidden or paused instance only refreshes; the detail page opens only
                        // when this page is the one the user is looking at.
                        if (CourseraIntroduceFragment.this.isResumed()
                                && CourseraIntroduceFragment.this.isVisible()) {
                            // Opens the detail page for the same course, with "售卖页" as its source.
                            CourseraDetailFragment.newInstance(
                                    CourseraIntroduceFragment.this.courseId, "售卖页", null)
                                    .postEventWithoutContext();
                        }
                    }
                }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // initViews must come first, because the scroll listener and the alpha updates rely on the
        // toolbar views it looks up.
        initViews();
        setupScrollListener();
        initBottomBar();
    }

    private void initViews() {
        // Toolbar
        toolbarBg = (RelativeLayout) findView(R.id.relative_layout_toolbar_bg);
        toolbarTitle = (TextView) findView(R.id.toolbar_title_bg_transparent);
        navButton = (ImageView) findView(R.id.toolbar_nav_bg_transparent);
        shareButton = (ImageView) findView(R.id.menu_btn_bg_transparent);
        shareButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_share));
        if (courseData != null && courseData.getCourse() != null) {
            toolbarTitle.setText(courseData.getCourse().getName());
        }
        // Set listeners
        toolbarBg.setOnClickListener(toolbarClickListener);
        navButton.setOnClickListener(toolbarClickListener);
        shareButton.setOnClickListener(toolbarClickListener);
    }

    private void setupScrollListener() {
        // Moves the refresh spinner's resting position down by one title bar height, so it settles
        // below the title bar.
        int offset = swipeRefreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        swipeRefreshLayout.setProgressViewEndTarget(false, offset);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView != null && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    // Returns null when no holder is bound at that position; a null holder fails
                    // the instanceof check and falls through to full opacity.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisiblePosition);
                    if (viewHolder instanceof HeaderViewHolder) {
                        if (viewHolder.itemView != null) {
                            int headerBottom = viewHolder.itemView.getBottom();
                            float headerHeight = viewHolder.itemView.getHeight();
                            // Distance the header can travel before its bottom edge reaches the
                            // title bar. For example, with headerHeight 600 and titleBarHeight
                            // 100, fadeDuration is 500. A headerBottom of 600 gives alpha 0, a
                            // headerBottom of 350 gives 250/500 = 0.5, and a headerBottom below
                            // 100 forces alpha 1.
                            float fadeDuration = headerHeight - titleBarHeight;
                            if (headerBottom < titleBarHeight) {
                                updateToolbarAlpha(1.0f);
                            } else {
                                updateToolbarAlpha((headerHeight - headerBottom) / fadeDuration);
                            }
                        } else {
                            updateToolbarAlpha(1);
                        }
                    } else {
                        // Once the header is no longer the first visible item, the toolbar stays
                        // fully opaque.
                        updateToolbarAlpha(1);
                    }
                }
            }
        });
    }

    private void initBottomBar() {
        bottomBar = new CourseBottomBar(rootView, tracker);
        if (showSubscribeBar) {
            bottomBar.bindCourse(courseData.getCourse(), courseData.getCoupons(), courseData.isSubscribed(), courseData.getChapters());
        }
    }

    private void updateToolbarAlpha(float alpha) {
        // Every view must still exist; after clearRootView sets them to null, this call does
        // nothing.
        if (toolbarBg != null && toolbarTitle != null && navButton != null && shareButton != null) {
            toolbarBg.setAlpha(alpha);
            toolbarTitle.setAlpha(alpha);

            // Only an alpha of exactly 0 switches to the white icons at full opacity. Any other
            // alpha uses the regular icons, faded together with the background.
            if (Float.compare(alpha, 0.0f) == 0) {
                // 背景完全透明时使用白色图标
                navButton.setAlpha(1.0f);
                navButton.setImageResource(R.drawable.back_white);
                shareButton.setAlpha(1.0f);
                shareButton.setImageResource(R.drawable.share_white);
            } else {
                navButton.setAlpha(alpha);
                navButton.setImageResource(R.drawable.icon_back);
                shareButton.setAlpha(alpha);
                shareButton.setImageResource(R.drawable.icon_share);
            }
        }
    }

    private void updateBottomBar() {
        if (bottomBar != null) {
            if (showSubscribeBar) {
                // Rebinds the bar with the latest course, coupons, subscription state and samples,
                // but only when the bar is enabled.
                bottomBar.bindCourse(courseData.getCourse(), courseData.getCoupons(), courseData.isSubscribed(), courseData.getChapters());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the web view's pause and resume in step with the fragment's.
        if (webView != null) {
            webView.onResume();
        }
        // When getRequestSuccess() is false or null, every resume triggers refresh() through this
        // subscription. Its errors are dropped.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A 0 ms timer posts refresh to the main thread as a separate step instead of running
            // it directly inside onResume.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            onTick(aLong);
                        }

                        public void onTick(Long aLong) {
                            refresh();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onTickError(throwable);
                        }

                        public void onTickError(Throwable e) {

                        }
                    }));
        }
    }

    @Override
    protected void onRefreshStart() {
        // A null or empty id skips the network call and simply ends the loading state.
        if (!TextUtils.isEmpty(courseId)) {
            fetchCourseData();
        } else {
            stopLoading();
        }
    }

    private void fetchCourseData() {
        // zip emits once it has one item from each request, and fails if either request fails.
        // doOnCompleted and doOnError record the outcome for onResume and onSaveState, and
        // doAfterTerminate ends loading on both paths. The failure itself goes to
        // ToastHttpErrorHandler.
        addSubscription(bindLifecycle(
                Observable.zip(buildDetailRequest(), buildSampleRequest(), new rx.functions.Func2<CourseraDetail, List<CourseArticleDetail>, QuadResult<Course, List<UserCoupon>, Boolean, List<CourseArticleDetail>>>() {
                    @Override
                    public QuadResult<Course, List<UserCoupon>, Boolean, List<CourseArticleDetail>> call(CourseraDetail detail, List<CourseArticleDetail> list) {
                        // Course, coupons and subscription state come from the detail response;
                        // the fourth slot carries the trial sample list.
                        return new QuadResult<>(
                                detail.getCourse(), // 精品课数据
                                detail.getCoupons(), // 优惠券列表
                                detail.isSubscribed(), // 是否已订阅
                                list); // 课程文章列表
                    }
                }))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        CourseraIntroduceFragment.this.setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        CourseraIntroduceFragment.this.setRequestSuccess(false);
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        CourseraIntroduceFragment.this.stopLoading();
                    }
                })
                .subscribe(new Action1<QuadResult<Course, List<UserCoupon>, Boolean, List<CourseArticleDetail>>>() {
                    @Override
                    public void call(QuadResult<Course, List<UserCoupon>, Boolean, List<CourseArticleDetail>> quadResult) {
                        onDetailLoaded(quadResult);
                    }

                    public void onDetailLoaded(QuadResult<Course, List<UserCoupon>, Boolean, List<CourseArticleDetail>> quadResult) {
                        // courseData is null after releaseResources, and a late result is then
                        // dropped.
                        if (courseData != null) {
                            courseData.setCourse(quadResult.getFirst());
                            courseData.setCoupons(quadResult.getSecond());
                            courseData.setSubscribed(quadResult.getThird());
                            // The chapters slot holds the sample list, which is empty whenever
                            // showSubscribeBar is false.
                            courseData.setChapters(quadResult.getFourth());
                            // Tracking runs after the setters, so the getters below read the
                            // freshly loaded course.
                            trackPageView();
                            updateDetailViews();
                        }
                    }
                },
                new ToastHttpErrorHandler(this))
        );
    }

    private void trackPageView() {
        tracker.setPage("精品课", getTrackPageName());
        tracker.resetProperties();
        tracker.setCourse(getCourseId(), getCourseTitle());
        tracker.setTeacher(getTeacherAvatar(), getTeacherName());
        ExposureEvents.trackView(shareButton, tracker);
    }


    /* 请求课程详情 */
    private Observable<CourseraDetail> buildDetailRequest() {
        return bindLifecycle(CourseraDetailApi.getCourseraDetail(courseId));
    }

    /* 请求试学列表 */
    private Observable<List<CourseArticleDetail>> buildSampleRequest() {
        // Samples are requested only when the bottom bar is shown. Otherwise an empty list is
        // emitted at once, so zip still produces its result.
        if (showSubscribeBar) {
            return bindLifecycle(ApiClient.getInstance().create(CourseScheduleService.class)
                    .listCourseSamples(
                            null,
                            this.courseId,
                            null,
                            null,
                            null,
                            null
                    )
            ).subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return bindLifecycle(Observable.just(Collections.<CourseArticleDetail>emptyList()));
        }
    }

    private void updateDetailViews() {
        // The course can be null if the detail response carried none; the title is then left
        // unchanged.
        Course course = this.courseData.getCourse();
        if (course != null) {
            if (this.toolbarTitle != null) {
                this.toolbarTitle.setText(course.getName());
            }
        }
        refreshAdapter();
        updateBottomBar();
    }

    private void refreshAdapter() {
        // The cast holds because createAdapter always builds an IntroductionAdapter.
        if (adapter != null && recyclerView != null) {
            ((IntroductionAdapter) adapter).refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // Saves the data as JSON and the last success flag, treating a null flag as false;
        // onRestoreState reads both back under the same keys.
        outState.putString("data-helper", gson.toJson(courseData));
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loads a blank page, stops loading and detaches both clients before destroying the
            // web view.
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // Any exception from the ViewGroup cast, removeView or destroy is swallowed. finally
            // then nulls webView, so a later createIntroductionAdapter call inflates a fresh one.
            try {
                ((ViewGroup) rootView).removeView(webView);
                webView.destroy();
            } catch (Exception e) {
                // empty
            } finally {
                webView = null;
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Drops the id and empties courseData; onDetailLoaded checks courseData for null before
        // using it.
        courseId = null;
        if (courseData != null) {
            courseData.clear();
            courseData = null;
        }
        bottomBar = null;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        toolbarBg = null;
        toolbarTitle = null;
        navButton = null;
        shareButton = null;
    }

    private String getCourseTitle() {
        // Returns an empty string when courseData, its course or the course name lookup throws;
        // the same pattern applies to the three getters below.
        String name = "";
        try {
            name = this.courseData.getCourse().getName();
        } catch (Exception e) {
            // empty
        }
        return name;
    }

    private String getCourseId() {
        String id = "";
        try {
            id = this.courseData.getCourse().getId();
        } catch (Exception e) {
            // empty
        }
        return id;
    }

    private String getTeacherName() {
        String name = "";
        try {
            name = this.courseData.getCourse().getAccount().getNickname();
        } catch (Exception e) {
            // empty
        }
        return name;
    }

    private String getTeacherAvatar() {
        String avatar = "";
        try {
            avatar = this.courseData.getCourse().getAccount().getAvatar();
        } catch (Exception e) {
            // empty
        }
        return avatar;
    }

    private String getTrackPageName() {
        // Reads the subscription flag from the Course object, not from courseData.isSubscribed. A
        // null or false flag selects "售卖页".
        return BooleanUtils.valueOrFalse(this.courseData.getCourse().isSubscribed()) ? "课程简介" : "售卖页";
    }

    @Override
    protected int getLayoutId() {
        // Layout for this page; it must contain the toolbar ids that initViews looks up.
        return R.layout.fragment_coursera_introduce;
    }
}
