/*
 * Shows one course's detail header and sample articles in a swipe-to-refresh list, under a custom
 * toolbar that fades in as the header scrolls away. The course id comes from the fragment
 * arguments. onRefreshStart calls loadDetailAndSamples, which fetches the detail and the sample
 * list together and writes both into the shared PurchaseInfo dataHolder. The adapter and the
 * bottom bar read that same dataHolder, and updateViews then redraws them. The holder and a
 * last-load-succeeded flag are saved as JSON in onSaveState and read back in onRestoreState, and
 * onResume reloads unless that flag is true. Login, logout, banner and matching Nonce bus events
 * each trigger a refresh, and player state changes redraw the list.
 */
package com.veltadex.fanta.feature.coursera.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.api.service.CourseScheduleService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseBottomBar;
import com.veltadex.fanta.feature.coursera.controller.helper.CourseShareHelper;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;
import com.veltadex.fanta.feature.coursera.model.data.PurchaseInfo;
import com.veltadex.fanta.feature.coursera.view.adapter.CourseDetailAdapter3;
import com.veltadex.fanta.feature.coursera.view.viewholder.HeaderViewHolder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class CourseraSamplesFragment extends FDSwipeRefreshListFragment {
    /**
     * Stores the id under PARAM_COURSERA_ID, which onRestoreState reads back; a null or empty id
     * makes onRefreshStart stop loading without sending any request.
     */
    public static CourseraSamplesFragment newInstance(String id) {
        CourseraSamplesFragment fragment = new CourseraSamplesFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_COURSERA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coursera_samples;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // newAdapter passes whatever dataHolder refers to at this moment, so the list only sees
        // later loads because loadDetailAndSamples changes that same object through setters
        // instead of replacing it.
        return newAdapter();
    }

    private static final String PARAM_COURSERA_ID = "param_coursera_id";

    /**
     * Written by loadDetailAndSamples, serialized by onSaveState and set to null by
     * releaseResources; every reader checks for null except updateViews, whose caller does the
     * check.
     */
    private PurchaseInfo dataHolder;
    /**
     * 精品课的ID
     */
    private String courseraId;

    /**
     * Pixel height of the title bar, used by the scroll listener as the point where the toolbar
     * becomes fully opaque.
     */
    private float titleBarHeight;

    @SuppressWarnings("FieldCanBeLocal") // This field can NOT be local
    // 自定义的工具条内容
    private RelativeLayout toolbarBgLayout;
    private TextView toolbarTitleView;
    private ImageView toolbarNavView;
    private ImageView menuShareView;

    /**
     * Bound once in initView with whatever dataHolder held then (empty on a fresh start, restored
     * data after recreation) and bound again in updateViews after each successful load.
     */
    private CourseBottomBar sampleHelper;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        setLoadMode("refresh");
        // 必输参数
        Bundle args = getArguments();
        // Missing arguments give an empty id, which onRefreshStart treats as nothing to load.
        if (args != null) {
            courseraId = args.getString(PARAM_COURSERA_ID);
        } else {
            courseraId = "";
        }
        // A fresh start gets an empty holder; the restore path reads the JSON that onSaveState
        // wrote under "data-helper".
        if (savedInstanceState == null) {
            dataHolder = new PurchaseInfo();
        } else {
            Gson gson = new Gson();
            // Restoring this flag lets onResume skip the reload when the last load before
            // recreation had succeeded.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            try {
                String jsonString = savedInstanceState.getString("data-helper");
                dataHolder = gson.fromJson(jsonString, new TypeToken<PurchaseInfo>() {
                }.getType());
            } catch (Exception ignored) {
                if (dataHolder == null) {
                    dataHolder = new PurchaseInfo();
                }
            } finally {
                // Gson returns null for a null input string without throwing, so a missing
                // "data-helper" key reaches this check rather than the catch, and the holder is
                // still never left null.
                if (dataHolder == null) {
                    dataHolder = new PurchaseInfo();
                }
            }
        }
        // getDimensionPixelOffset gives a truncated int; keeping it as a float makes the alpha
        // ratio in the scroll listener floating-point division.
        titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        tracker.setPage("精品课", "试读页");
        tracker.commit();
    }

    protected CourseDetailAdapter3 newAdapter() {
        return new CourseDetailAdapter3(dataHolder, tracker);
    }

    @Override
    protected void initData() {
        super.initData();
        // Login, logout and banner events all reload the page, and errors from these streams go to
        // the given error action instead of the subscriber.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction())
        );

        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(
                bindLifecycle(RxBus.toObservable(Nonce.class))
                        .filter(new Func1<Nonce, Boolean>() {
                            @Override
                            public Boolean call(Nonce nonce) {
                                return nonce.getNonce().equals(courseraId);
                            }
                        })
                        .subscribe(new Action1<Nonce>() {
                            @Override
                            public void call(Nonce nonce) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerBackgroundResource(R.color.color_white);
        // 工具条自定义内容
        toolbarViews();
        setupScrollListener();
        // 专风内容播放状态的监听
        PlayerController.getInstance().addListener(playerListener);
        sampleHelper = new CourseBottomBar(rootView, tracker);
        sampleHelper.bindCourseBar(true, dataHolder.getCourse(),
                dataHolder.getCoupons(), dataHolder.isGettingCouponEnabled());
    }

    /**
     * 滚动条监听，处理滚动时状态栏跟随滚动透明度
     */
    private void setupScrollListener() {

        // 下拉刷新的进度条终点下移一个标题栏的高度
        swipeRefreshLayout.setProgressViewEndTarget(false,
                swipeRefreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.title_bar_height));

        // Toolbar opacity is recomputed from how far the header row has scrolled, and it only
        // changes when the layout manager is a LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                    if (viewHolder instanceof HeaderViewHolder) {
                        if (viewHolder.itemView != null) {
                            // Example with header height 600 and titleBarHeight 100: imageRollSize
                            // is 500, bottom 600 gives alpha 0, bottom 350 gives 250/500 = 0.5,
                            // and bottom 90 is below 100 so alpha is 1.
                            int currentSize = viewHolder.itemView.getBottom();
                            float imageRollSize = viewHolder.itemView.getHeight() - titleBarHeight;
                            // At bottom exactly 100 the formula already gives (600-100)/500 = 1,
                            // so switching to the constant here does not cause a jump.
                            if (currentSize < titleBarHeight) {
                                setToolbarAlpha(1);
                            } else {
                                setToolbarAlpha((viewHolder.itemView.getHeight() - currentSize) / imageRollSize);
                            }
                        } else {
                            setToolbarAlpha(1);
                        }
                    } else {
                        // Once the first visible row is no longer the header, the header has
                        // scrolled out and the toolbar stays fully opaque.
                        setToolbarAlpha(1);
                    }
                }
            }
        });
    }

    /**
     * 工具栏布局这部分
     */
    private void toolbarViews() {
        // 工具条自定义这几个部分修改一下，绑定事件就可以了
        toolbarBgLayout = (RelativeLayout) findView(R.id.relative_layout_toolbar_bg);
        toolbarTitleView = (TextView) findView(R.id.toolbar_title_bg_transparent);
        toolbarNavView = (ImageView) findView(R.id.toolbar_nav_bg_transparent);
        menuShareView = (ImageView) findView(R.id.menu_btn_bg_transparent);
        // Starts with the dark share icon; setToolbarAlpha later swaps in the white icons while
        // alpha is exactly 0.
        menuShareView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_share));
        // 赋值
        if (dataHolder != null && dataHolder.getCourse() != null) {
            toolbarTitleView.setText(dataHolder.getCourse().getName());
        }
        // 绑定事件
        toolbarBgLayout.setOnClickListener(clickListener);
        toolbarNavView.setOnClickListener(clickListener);
        menuShareView.setOnClickListener(clickListener);
    }

    /**
     * 点击事件的监听
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View t) {
            // The three toolbar views share this one listener, so the branch is picked by the id
            // of the clicked view.
            switch (id) {
                case R.id.relative_layout_toolbar_bg:
                    // 列表滚动到顶部
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    break;
                case R.id.toolbar_nav_bg_transparent:
                    // 返回前一页面
                    goBack();
                    break;
                case R.id.menu_btn_bg_transparent:
                    // 分享信息
                    if (dataHolder != null && dataHolder.getCourse() != null) {
                        CourseShareHelper.getInstance()
                                .shareCourse(getActivity(), dataHolder.getCourse(), tracker);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 顶部栏透明操作
     * 1、背景色透明度
     * 2、栏目标题透明度
     * 3、返回图标透明度
     *
     * @param alpha 透明度 0...1 顶到滑动
     */
    private void setToolbarAlpha(float alpha) {
        // The toolbar views are null before toolbarViews runs and after clearRootView, and in
        // those states a scroll callback changes nothing.
        if (toolbarBgLayout != null && toolbarTitleView != null && toolbarNavView != null && menuShareView != null) {
            toolbarBgLayout.setAlpha(alpha);
            toolbarTitleView.setAlpha(alpha);
            // Only an exact 0 switches to white icons at full opacity so they stand out over the
            // header image; any other value, for example 0.01, uses dark icons faded to the same
            // alpha.
            if (Float.compare(alpha, 0F) == 0) {
                toolbarNavView.setAlpha(1F);
                toolbarNavView.setImageResource(R.drawable.back_white);
                menuShareView.setAlpha(1F);
                menuShareView.setImageResource(R.drawable.share_white);
            } else {
                toolbarNavView.setAlpha(alpha);
                toolbarNavView.setImageResource(R.drawable.icon_back);
                menuShareView.setAlpha(alpha);
                menuShareView.setImageResource(R.drawable.icon_share);
            }
        }
    }

    /**
     * 重新加载数据
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped only when getRequestSuccess() is true; a null result counts as false.
        // Errors from this reload are dropped on purpose.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer observed on the main thread runs refresh on a later pass of the
            // main loop rather than inside onResume itself, and it is dropped if the lifecycle
            // binding ends first.
            addSubscription(bindLifecycle(Observable
                    .timer(0L, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Skip this error.
                        }
                    }));
        }
    }

    /**************************** 以下代码是播放器切换按钮状态代码 *****/
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only playback state changes redraw the list, which lets the rows update their play
            // state; the other player callbacks do nothing.
            refreshAdapter();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int value) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onLoadingChanged(boolean value) {
        }

        @Override
        public void onRepeatModeChanged(int value) {
        }

        @Override
        public void onPositionDiscontinuity(int value) {
        }
    };

    @Override
    protected void onRefreshStart() {
        // 数据刷新
        if (!TextUtils.isEmpty(courseraId)) {
            loadDetailAndSamples();
        } else {
            stopLoading();
        }
    }

    /**
     * 数据在这里获取的！！！
     */
    private void loadDetailAndSamples() {
        // zip emits one pair only after both requests emit, and an error from either one fails the
        // whole load. Because onNext runs before completion, dataHolder is updated before success
        // is set to true, and stopLoading runs after either outcome.
        addSubscription(bindLifecycle(Observable.zip(
                fetchCourseraDetail(), fetchSampleList(),
                new Func2<CourseraDetail, List<CourseArticleDetail>, Pair<CourseraDetail, List<CourseArticleDetail>>>() {
                    @Override
                    public Pair<CourseraDetail, List<CourseArticleDetail>> call(
                            CourseraDetail courseraDetail, List<CourseArticleDetail> courseArticleDetails) {
                        return new Pair<>(courseraDetail, courseArticleDetails);
                    }
                }))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRequestSuccess(false);
                    }
                })
                .subscribe(new Action1<Pair<CourseraDetail, List<CourseArticleDetail>>>() {
                    @Override
                    public void call(Pair<CourseraDetail, List<CourseArticleDetail>> pair) {
                        // dataHolder is null after releaseResources, and a result that arrives
                        // then is discarded.
                        if (null != dataHolder) {
                            dataHolder.setCourse(pair.getFirst().getCourse());
                            dataHolder.setCoupons(pair.getFirst().getCoupons());
                            dataHolder.setGettingCouponEnabled(pair.getFirst().isGettingCouponEnabled());
                            dataHolder.setItems(pair.getSecond());
                            // Tracking content is set before updateViews redraws the list and
                            // rebinds the bottom bar.
                            updateHeaderInfo();
                            updateViews();
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    private void updateHeaderInfo() {
        // Each getter returns "" when the course or its account is missing, so tracking gets empty
        // strings instead of an exception.
        tracker.setContent(getCourseraId(), getCourseraTitle());
        tracker.setContentExtra(getImageUrl(), getSubtitle());
        ExposureEvents.trackView(menuShareView, tracker);
    }

    private void updateViews() {
        // dataHolder is dereferenced without a check here; the only caller has already checked it
        // for null.
        Course course = dataHolder.getCourse();
        if (null != toolbarTitleView && null != course) {
            toolbarTitleView.setText(course.getName());
        }
        refreshAdapter();
        // Rebinding with the new course and coupon data updates the bottom bar that was first
        // bound in initView.
        sampleHelper.bindCourseBar(true, course, dataHolder.getCoupons(), dataHolder.isGettingCouponEnabled());
    }

    private
    @NonNull
    Observable<CourseraDetail> fetchCourseraDetail() {
        // Wrapped in bindLifecycle so the request stops with the fragment's lifecycle, the same
        // way as the sample list request.
        return bindLifecycle(CourseraDetailApi.getCourseraDetail(courseraId));
    }

    /**
     * 获取专风列表
     *
     * @return 列表任务
     */
    private
    @NonNull
    Observable<List<CourseArticleDetail>> fetchSampleList() {
        // Only courseraId is passed; every other parameter is null. The request is subscribed on
        // the IO scheduler.
        return bindLifecycle(ApiClient.getInstance().create(CourseScheduleService.class).listCourseSamples(
                null, courseraId, null, null, null, null)
        ).subscribeOn(Schedulers.io());
    }

    /**
     * 刷新列表数据
     */
    private void refreshAdapter() {
        // Checks both adapter and recyclerView for null because player callbacks can arrive when
        // the list does not exist.
        if (null != adapter && null != recyclerView) {
            ((CourseDetailAdapter3) adapter).refresh();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        // If dataHolder is already null, Gson writes "null"; on restore that parses to null and
        // the finally block creates an empty holder.
        outState.putString("data-helper", gson.toJson(dataHolder));
        // A null success state is saved as false, so the restored page reloads in onResume.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Nulling these views turns later setToolbarAlpha calls and title updates into no-ops, and
        // removing the player listener balances the add in initView.
        toolbarBgLayout = null;
        toolbarTitleView = null;
        toolbarNavView = null;
        menuShareView = null;
        PlayerController.getInstance().removeListener(playerListener);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // 销毁资源
        if (null != dataHolder) {
            // After reset the holder is set to null, so a load that finishes later is ignored by
            // the null check in the subscriber.
            dataHolder.reset();
            dataHolder = null;
        }
    }

    /**
     * Any exception along the chain, including a null course, returns "" instead; the three
     * getters below handle missing data the same way.
     */
    private String getCourseraId() {
        try {
            return dataHolder.getCourse().getId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getCourseraTitle() {
        try {
            return dataHolder.getCourse().getName();
        } catch (Exception e) {
            return "";
        }
    }

    private String getImageUrl() {
        try {
            return dataHolder.getCourse().getAccount().getAvatar();
        } catch (Exception e) {
            return "";
        }
    }
    private String getSubtitle() {
        try {
            return dataHolder.getCourse().getAccount().getTitle();
        } catch (Exception e) {
            return "";
        }
    }
}
