/*
 * Shows a column's sale page for a user who has not subscribed yet. Arguments supply the column id
 * and flags, and a ColumnSampleState is restored from saved JSON or created empty. Detail with
 * coupons and the activity list are then fetched together and drawn into a header image, activity
 * pricing, a WebView body and a bottom bar. Three pieces of state are shared across all methods:
 * loading gates refresh() so one fetch runs at a time, refreshedSuccessfully decides whether
 * onResume and EmptyNavigationEvent retry, and dataHelper holds the data across save and restore.
 * Bus events for login, logout, payment and this column's messages all lead back to refresh().
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Activity2;
import com.veltadex.client.api.ColumnApi;
import com.veltadex.api.network.model.Course;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.controller.ArgumentsProvider;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnShare;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.state.ColumnSampleState;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 专栏的详情界面，未订阅状态下
 */
public final class UnsubscribedColumnDetailFragment extends FDFragment implements ArgumentsProvider {

    /**
     * Delegates to the full factory with null category and parentCategory, so those tracking
     * values are left empty.
     */
    public static UnsubscribedColumnDetailFragment newInstance(String columnId, boolean showBottomBar, String from, Integer order, String analysisFrom) {
        return newInstance(columnId, showBottomBar, from, order, null, null, analysisFrom);
    }

    public static UnsubscribedColumnDetailFragment newInstance(
            String columnId,
            boolean showBottomBar,
            String from,
            Integer order,
            String category,
            String parentCategory,
            String analysisFrom) {
        // SensorsBundles supplies the bundle with its tracking values, and the three keys added
        // below must match the ones onRestoreState reads back.
        Bundle args = SensorsBundles.build(from, order, category, parentCategory);
        args.putString("column-id", columnId);
        args.putBoolean("show-bottom-bar", showBottomBar);
        args.putString("analysis-from", analysisFrom);
        UnsubscribedColumnDetailFragment fragment = new UnsubscribedColumnDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unsubscribed_column_detail;
    }

    /**
     * Arguments are reread on every restore, so columnId, showBottomBar and analysisFrom always
     * come from the Bundle built by newInstance rather than from saved state.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            columnId = arguments.getString("column-id");
            // Both a missing key and a missing Bundle give true, so the bottom bar is shown unless
            // the caller turned it off explicitly.
            showBottomBar = arguments.getBoolean("show-bottom-bar", true);
            analysisFrom = arguments.getString("analysis-from");
        } else {
            columnId = null;
            showBottomBar = true;
            analysisFrom = null;
        }
        // 如果第一次进入，则dataHelper为null，构造dataHelper这个对象
        if (savedInstanceState == null) {
            // A first entry starts unrefreshed, so onResume will schedule a fetch.
            refreshedSuccessfully = false;
            dataHelper = new ColumnSampleState();
        } else {
            Gson gson = new Gson();
            // When the saved flag was true, onResume skips the fetch and the page shows only the
            // restored data until some event or a pull-down calls refresh().
            refreshedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataHelperString = savedInstanceState.getString("data-helper");
                // Gson needs the reflective Type here. If the key was absent, fromJson gets null
                // and returns null, and the finally block below replaces that with an empty state.
                Type type = new TypeToken<ColumnSampleState>() {
                }.getType();
                dataHelper = gson.fromJson(dataHelperString, type);
            } catch (Exception e) {
                // 恢复失败时，如果dataHelper还没有被构造，就构造一个新的
                if (dataHelper == null) {
                    // Reached when the saved string is not valid JSON for ColumnSampleState.
                    dataHelper = new ColumnSampleState();
                }
            } finally {
                // Also covers the case where fromJson returned null without throwing, so
                // dataHelper is never left null after a restore.
                if (dataHelper == null) {
                    dataHelper = new ColumnSampleState();
                }
            }

        }
        // This is a generic scene; renderColumn later overwrites it with the column's account id
        // and nickname once detail exists.
        tracker.setScene("社区","售卖页");
        TestinAnalytics.getInstance().track("subscribe_column_page");
    }

    @Override
    protected void initData() {
        super.initData();
        // 监听登录事件，登录后重新加载界面
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 监听登出事件，登出后重新加载界面
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 收到 BannerEvent 后重新加载界面
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 支付成功事件，这时候如果停留在未订阅界面，需要刷新这个界面，切换到已订阅界面
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new rx.functions.Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        // Only payment signatures whose sign equals this column id get through; a
                        // null columnId drops every event.
                        return columnId != null && columnId.equals(signature.getSign());
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        if (dataHelper != null) {
                            // The fetch started here is asynchronous, so the presale check below
                            // reads whatever detail dataHelper held when the payment event
                            // arrived.
                            refresh();
                            if (isResumed() && UnsubscribedColumnDetailFragment.this.isVisible()) {
                                // 如果界面依然可见，则构造已订阅状态的专栏界面
                                Course course = dataHelper.getColumnDetail();
                                // valueOrFalse treats a null isPresell as false. A normal column
                                // therefore opens the subscribed page, while a presale column
                                // stays on this page.
                                if (course != null && !BooleanUtils.valueOrFalse(course.getIsPresell())) {
                                    ColumnHomeFragment.newInstance(columnId, true, null, -1).postEventWithoutContext();
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        // 收到当前专栏的 MessageEvent 后重新刷新
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new rx.functions.Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent messageEvent) {
                        return columnId != null && columnId.equals(messageEvent.getMessage());
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 收到当前专栏的 FlagTextEvent 后重新刷新
        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                .filter(new rx.functions.Func1<FlagTextEvent, Boolean>() {
                    @Override
                    public Boolean call(FlagTextEvent flagTextEvent) {
                        return columnId != null && columnId.equals(flagTextEvent.getText());
                    }
                })
                .subscribe(new CatchThrowableAction<FlagTextEvent>() {
                    @Override
                    public void accept(FlagTextEvent flagTextEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        // 收到 EmptyNavigationEvent 时，如果上次没有刷新成功则重新刷新
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent emptyNavigationEvent) {
                        // Retries only when no fetch has completed since creation or the last one
                        // failed.
                        if (!refreshedSuccessfully) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        final NestedScrollView scrollView = (NestedScrollView) findView(R.id.nested_scroll_view);
        titleBarBgLayout = (ConstraintLayout) findView(R.id.constraint_layout_title_bar_bg);
        backImage = (ImageView) findView(R.id.image_view_back);
        titleText = (TextView) findView(R.id.text_view_title);
        shareImage = (ImageView) findView(R.id.image_view_share);
        columnImageFrame = (FrameLayout) findView(R.id.frame_layout_column_image);
        columnImage = (ImageView) findView(R.id.image_view_column_image);
        columnNameText = (TextView) findView(R.id.text_view_column_name);
        accountNicknameText = (TextView) findView(R.id.text_view_column_account_nickname);
        activityLayout = (RelativeLayout) findView(R.id.relative_layout_column_activity);
        activityTitleText = (TextView) findView(R.id.text_view_activity_title);
        columnPriceText = (TextView) findView(R.id.text_view_column_price);
        activityPriceText = (TextView) findView(R.id.text_view_activity_price);
        activitySummaryText = (TextView) findView(R.id.text_view_activity_summary);
        enterActivityText = (TextView) findView(R.id.text_view_enter_activity);
        webView = (GKWebView) findView(R.id.web_view_column_content);
        titleBarMaskLayout = (ConstraintLayout) findView(R.id.constraint_layout_title_bar_place_mask);
        noDataHintText = (TextView) findView(R.id.text_view_no_data_hint);
        // The bottom bar helper shares this page's tracker, so its events carry the scene set in
        // renderColumn.
        columnHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);

        WebSettings webSettings = webView.getSettings();
        // 设置https支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21. Older versions keep their default
            // handling.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 取消屏幕自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // JavaScript is required for the image bridge and the click script injected after load.
        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so the page text lays
        // out first.
        webSettings.setBlockNetworkImage(true);
        // 设置cache机制(不是因为是否有网络来判断，而是根据cache-control头部)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 页面全屏展示
        webSettings.setLoadWithOverviewMode(true);
        // 注入JS回调Android的接口
        webView.addJavascriptInterface(new WebViewImageHelper.WebImageBridge(UnsubscribedColumnDetailFragment.this, webView), "ViewImageHelper");

        // 加载图片时需要用到的选项
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.drawable.image_place_holder_1688_1080)
                .showImageForEmptyUri(R.drawable.image_place_holder_1688_1080)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        transparentImageOptions = ImageUtils.plainOptions(R.color.color_transparent);
        // 图片高度(标题的高度)-(标题栏的高度)
        int scrollThreshold = getResources().getDimensionPixelOffset(R.dimen.column_image_height) - getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Negative scrollY, such as during overscroll, is treated like the top:
                // transparent bar, white icons, no title.
                if (scrollY >= 0) {
                    if (scrollY < scrollThreshold) {
                        titleBarBgLayout.setAlpha(scrollY * 1.0f / scrollThreshold);
                        backImage.setImageResource(R.drawable.back_white);
                        shareImage.setImageResource(R.drawable.share_white);
                        titleText.setText(null);
                    } else {
                        titleBarBgLayout.setAlpha(1.0f);
                        backImage.setImageResource(R.drawable.icon_back);
                        shareImage.setImageResource(R.drawable.icon_share);
                        // dataHelper is null after releaseResources, and getTitle also tolerates
                        // missing detail, so the title may be set to null.
                        if (dataHelper != null) {
                            titleText.setText(getTitle(dataHelper.getColumnDetail()));
                        }
                    }
                } else {
                    titleBarBgLayout.setAlpha(0.0f);
                    backImage.setImageResource(R.drawable.back_white);
                    shareImage.setImageResource(R.drawable.share_white);
                    titleText.setText(null);
                }
                // 把滚动距离通知给全局播放器
                PlayerEntryController.getInstance().onScroll(scrollY - oldScrollY);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // 由于加了标题栏，控制“下拉刷新”的正在刷新中图标显示的高度
        swipeRefreshLayout.setProgressViewEndTarget(false, swipeRefreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down already shows the layout's own spinner, so endLoading sees
                // isRefreshing as true and takes its delayed path.
                refresh();
            }
        });

        // 回到顶部
        titleBarBgLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // 返回
        backImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                goBack();
            }
        });

        // 分享，分享这个专栏
        shareImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                shareColumn();
            }
        });


        // 重写 WebView 的 shouldOverrideUrlLoading(WebView view, String url) 方法，以支持自定义点击的链接如何打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // LinkRouter's result decides the outcome: true keeps the WebView from loading the
                // URL itself, false lets it navigate normally.
                return LinkRouter.routeUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the block set in initView, then adds the image click script now that the
                // page's DOM exists.
                webView.getSettings().setBlockNetworkImage(false);
                WebViewImageHelper.getInstance().injectImageClickScript(webView);
            }
        });

        // 根据 dataHelper 里已经缓存的数据，填充界面
        renderColumn();

    }

    // 开始加载
    private void startLoading(boolean isPullDownToRefresh) {
        // loading is set before anything is posted, so the posted runnables check the current
        // state rather than the state at post time.
        loading = true;
        // 无数据提示消失
        noDataHintText.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later frame. If loading already ended by then, the hint is not faded,
                // which prevents a fade-out racing the fade-in from updateNoDataHint.
                if (loading && noDataHintText.getVisibility() == View.VISIBLE) {
                    ObjectAnimator.ofFloat(noDataHintText, "alpha", 1.0f, 0.0f)
                            .setDuration(500)
                            .start();

                }
            }
        });
        // Only a pull-down request whose spinner is not already showing starts it, and the posted
        // check drops the spinner if the load finished first.
        if (isPullDownToRefresh && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    // 加载结束，停止加载动画，并根据是否有数据显示无数据提示
    private void endLoading() {
        // Cleared first, so the delayed runnable and the posted hint update see the finished
        // state.
        loading = false;
        if (swipeRefreshLayout.isRefreshing()) {
            // The spinner stays up for 850 ms after a load ends, and if a new load starts in that
            // window it is left spinning.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loading) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    // 执行完回调后，判断是否还有数据，如果没有数据要显示无数据提示
                    updateNoDataHint();
                }
            }, 850);
        } else {
            updateNoDataHint();
        }
    }

    // 根据是否有数据显示或隐藏无数据提示
    private void updateNoDataHint() {
        noDataHintText.post(new Runnable() {
            @Override
            public void run() {
                // If another load started before this runs, the hint is left alone until that load
                // ends.
                if (!loading) {
                    // 如果数据是空的，就显示空数据的提示
                    if (dataHelper == null || dataHelper.getColumnDetail() == null) {
                        noDataHintText.setVisibility(View.VISIBLE);
                        // Alpha is restarted from 0 on every call that finds no data, even if the
                        // hint was already visible.
                        ObjectAnimator.ofFloat(noDataHintText, "alpha", 0.0f, 1.0f)
                                .setDuration(500)
                                .start();
                    } else {
                        noDataHintText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // 根据 dataHelper 里已经缓存的数据，填充界面
    private void renderColumn() {
        // 没有数据，不操作
        if (dataHelper == null) {
            return;
        }
        final Course course = dataHelper.getColumnDetail();
        List<UserCoupon> userCouponList = dataHelper.getUserCouponList();
        boolean enableGettingCoupon = dataHelper.getEnableGettingCoupon();
        List<Activity2> activity2List = dataHelper.getSampleActivityList();
        // 没有详情，不操作
        if (course == null) {
            return;
        }
        // 设置页面 tracker 信息
        tracker.setSceneIdAndName(course.getId(), course.getName());
        // Replaces the generic scene set in onRestoreState with the column's account id and
        // nickname, either of which may be null.
        tracker.setScene(course.getAccountId(), course.getAccount() != null ? course.getAccount().getNickname() : null);
        tracker.setContentIdAndContent("", course.getName());
        // 根据需要隐藏 title bar mask layout
        if (titleBarMaskLayout.getAlpha() > 0.0f) {
            // The mask over the title bar area fades out on the first render with detail; later
            // renders find alpha 0 and skip this.
            ObjectAnimator.ofFloat(titleBarMaskLayout, "alpha", titleBarMaskLayout.getAlpha(), 0.0f).setDuration(250).start();
        }
        /* 基本信息 */
        // 顶部图片，首次加载使用渐显效果，之后直接显示
        columnImageFrame.setVisibility(View.VISIBLE);
        String imageUrl = course.getImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The tag is set once and is not cleared in this class, so only the first URL gets the
            // fade. Any later load, even of a different URL, uses the transparent options.
            if (columnImage.getTag() == null) {
                columnImage.setTag(imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, columnImage, imageOptions);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, columnImage, transparentImageOptions);
            }
        } else {
            // With no image URL, the same placeholder that the load options use for failures is
            // shown directly.
            columnImage.setImageResource(R.drawable.image_place_holder_1688_1080);
        }
        // 专栏的名字
        columnNameText.setText(course.getName());
        // 专栏作者
        accountNicknameText.setText(getAccountNickname(course));
        // 如果有活动，展示活动情况
        if (BooleanUtils.valueOrFalse(course.getIsActivity())) {
            activityLayout.setVisibility(View.VISIBLE);
            activityTitleText.setText(course.getActivityTitle());
            columnPriceText.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getPrice())));
            // If formatPrice returns 49 and getPeriodZh returns a period text, this shows "¥49/"
            // followed by that text; the list price above gets only the ¥ prefix.
            activityPriceText.setText(String.format("¥%s/%s", PriceFormatter.formatPrice(course.getActivityPrice()), course.getPeriodZh()));
            activitySummaryText.setText(course.getActivitySummary());
            // The listener is replaced on each render, so it always opens the activity URL of the
            // latest detail.
            enterActivityText.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    BrowserFragment.newInstance(null, course.getActivityUrl(), null, null).postEventWithoutContext();
                }
            });
        } else {
            activityLayout.setVisibility(View.GONE);
        }
        /* 正文 */
        // 正文部分
        webView.loadUrl(String.format("https://app.example/webview/column/%s", course.getId()));
        /* 底部 */
        // 刷新底部栏
        if (columnHelper != null) {
            // columnHelper is null until initView runs, so a render before that skips the bottom
            // bar.
            columnHelper.updateBottomBar(true, showBottomBar, course, userCouponList, enableGettingCoupon, activity2List);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果上次没有刷新成功，则重新刷新
        if (!refreshedSuccessfully) {
            // A zero-delay timer delivers refresh() through RxJava's scheduler, so it is not
            // called synchronously inside onResume, and the lifecycle binding drops it if the
            // fragment goes away first.
            addSubscription(bindLifecycle(rx.Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    private void refresh() {
        // 如果正在加载中，不执行任何操作
        if (loading) {
            return;
        }
        startLoading(false);
        loadData();
    }

    // 有专栏 id 时拉取数据，否则直接结束加载
    private void loadData() {
        // A null or empty id ends loading at once, and the no-data hint then appears because no
        // detail exists.
        if (!TextUtils.isEmpty(columnId)) {
            fetchColumnDetail();
        } else {
            endLoading();
        }
    }

    // 同时拉取专栏详情（含优惠券信息）和活动列表
    private void fetchColumnDetail() {
        // zip pairs one result from each source, so the page renders only when both the
        // coupon-aware detail and the activity list arrive. An error in either fails the whole
        // fetch, with no render, refreshedSuccessfully set false, and a toast shown by
        // ToastHttpErrorHandler. The activity request runs on the io scheduler with the fixed
        // arguments shown.
        addSubscription(
                rx.Observable.zip(bindLifecycle(ColumnCouponLoader.loadColumnWithCoupons(columnId)), bindLifecycle(RetrofitClient.getInstance().create(ColumnApi.class).getColumnActivities(null, columnId, 1, 20, null, null).subscribeOn(rx.schedulers.Schedulers.io())),
                        new rx.functions.Func2<ColumnCouponInfo, List<Activity2>, Pair<ColumnCouponInfo, List<Activity2>>>() {
                            @Override
                            public Pair<ColumnCouponInfo, List<Activity2>> call(ColumnCouponInfo columnCouponInfo, List<Activity2> activity2s) {
                                return new Pair<>(columnCouponInfo, activity2s);
                            }
                        }
                )
                        .doOnCompleted(new rx.functions.Action0() {
                            // onNext reaches the subscriber before completion, so renderColumn
                            // runs while refreshedSuccessfully is still false, and the flag flips
                            // right after.
                            @Override
                            public void call() {
                                refreshedSuccessfully = true;
                            }
                        })
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                refreshedSuccessfully = false;
                            }
                        })
                        .doOnTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // endLoading is what sets loading back to false. If it were
                                // skipped, every later refresh() would return at its first check.
                                endLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<ColumnCouponInfo, List<Activity2>>>() {
                            @Override
                            public void call(Pair<ColumnCouponInfo, List<Activity2>> pair) {
                                // dataHelper is null once releaseResources has run, and a late
                                // result is then dropped without rendering.
                                if (dataHelper != null) {
                                    // All four values are replaced together, so the coupon list
                                    // and flag always match the detail they came with.
                                    dataHelper.setColumnDetail(pair.getFirst().getColumnDetail());
                                    dataHelper.setUserCouponList(pair.getFirst().getUserCouponList());
                                    dataHelper.setEnableGettingCoupon(pair.getFirst().getEnableGettingCoupon());
                                    dataHelper.setSampleActivityList(pair.getSecond());
                                    renderColumn();
                                }
                            }
                        }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Supplies the title bar text once the scroll passes the threshold; no detail gives null,
     * which clears the title.
     */
    private String getTitle(Course course) {
        return course != null ? course.getName() : null;
    }

    /**
     * Null-safe on both the course and its account, so a missing author leaves the nickname view
     * empty.
     */
    private String getAccountNickname(Course course) {
        return course != null && course.getAccount() != null ? course.getAccount().getNickname() : null;
    }

    // 分享这个专栏
    private void shareColumn() {
        // Sharing needs loaded detail with an id; before the first successful fetch a tap does
        // nothing.
        if (dataHelper == null) {
            return;
        }
        Course course = dataHelper.getColumnDetail();
        if (course == null || course.getId() == null) {
            return;
        }
        ColumnShare.getInstance().share(getActivity(), course.getId(), course, tracker);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfully);
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (dataHelper != null) {
            // Clears the state and drops the reference; the fetch callback, the payment handler
            // and the scroll listener all check for null afterwards.
            dataHelper.clear();
            dataHelper = null;
        }
    }

    // 把页面的 tracker 序列化后放进 Bundle
    @Override
    public Bundle initJoinPoints() {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("sa_app_view_screen_helper", gson.toJson(tracker));
        return bundle;
    }

    // 是否刷新出专栏信息（详情，优惠券等信息）
    private boolean refreshedSuccessfully;
    // 数据帮助者
    private ColumnSampleState dataHelper;
    // 专栏的参数
    private String columnId;
    // 是否显示底边栏
    private boolean showBottomBar;
    // 加载图片时需要用到的选项
    private DisplayImageOptions imageOptions;
    /**
     * Used for every header load after the first, so a refresh replaces the image without
     * replaying the fade.
     */
    private DisplayImageOptions transparentImageOptions;
    // 是否正在加载中
    private boolean loading;
    // 支持下拉刷新的控件
    private SwipeRefreshLayout swipeRefreshLayout;
    // 标题栏的背景 bar
    private ConstraintLayout titleBarBgLayout;
    // 标题栏 bar 的后退按钮
    private ImageView backImage;
    // 标题栏 bar 里面的标题
    private TextView titleText;
    // 标题栏 bar 的分享按钮
    private ImageView shareImage;
    // 专栏图片的容器
    private FrameLayout columnImageFrame;
    // 专栏基本信息图片
    private ImageView columnImage;
    // 专栏基本信息名字
    private TextView columnNameText;
    // 专栏基本信息作者
    private TextView accountNicknameText;
    // 专栏的活动信息
    private RelativeLayout activityLayout;
    /**
     * These activity views are filled only when the detail's isActivity is true; otherwise their
     * container is hidden and they keep their old text.
     */
    private TextView activityTitleText;
    private TextView columnPriceText;
    private TextView activityPriceText;
    private TextView activitySummaryText;
    private TextView enterActivityText;
    // 专栏具体内容包裹的 web view
    private GKWebView webView;
    // 标题栏位置的遮罩
    private ConstraintLayout titleBarMaskLayout;
    // 底部栏 的控制者
    private SubscribeColumnBottomBarHelper columnHelper;
    // 显示没有数据的提示
    private TextView noDataHintText;
    // 分析的来源
    private String analysisFrom;

}
