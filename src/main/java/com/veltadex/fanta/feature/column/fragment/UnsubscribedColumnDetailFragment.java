/*
 * Shows the purchase page for a paid column the user has not joined. It loads the column detail
 * together with the first page of its samples, then fills a header, an optional promotion block,
 * an embedded web page with the column content, and a bottom bar whose button text and action
 * depend on the column's subscribed, closed, latest and remind flags. Every reload goes through
 * refreshData, which is reached from resume, pull-to-refresh, login, logout, column-changed events
 * and subscribe notices. A single loading flag, shared by the spinner, the no-data hint and the
 * web view callbacks, allows one load at a time. The loaded ColumnDetail is kept in a field that
 * the scroll listener, share, subscribe click and analytics all read.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApi;
import com.blueware.agent.android.util.performance.OneapmWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.api.CourseApi;
import com.veltadex.api.column.api.ColumnRemindApi;
import com.veltadex.api.column.model.CancelRemindResponse;
import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.api.column.model.ColumnSample;
import com.veltadex.api.column.model.RemindResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.image.AvatarOptionsFactory;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.feature.column.event.AnswerReplyEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.OpenUrlEvent;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.column.helper.ColumnShareManager2;
import com.veltadex.fanta.feature.column.helper.ColumnWebHelper;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.model.ColumnAndSamples;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.history.fragment.BrowserFragment;
import com.veltadex.fanta.feature.richeditor.util.RichEditorUtils;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 未订阅专栏详情页
 */
public final class UnsubscribedColumnDetailFragment extends GKBaseFragment {

    /**
     * Packs the column id, the bottom-bar switch and the analytics source into the arguments
     * bundle; onCreate reads them back, with showBottomBar defaulting to true when the key is
     * absent.
     */
    public static UnsubscribedColumnDetailFragment newInstance(String columnId, boolean showBottomBar, String analysisFrom) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_column_id", columnId);
        arguments.putBoolean("arg_show_bottom_bar", showBottomBar);
        arguments.putString("arg_analysis_from", analysisFrom);
        UnsubscribedColumnDetailFragment fragment = new UnsubscribedColumnDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Id of the column to show. When it is null or empty, every load stops at once and the no-data
     * hint is shown.
     */
    private String columnId;

    /**
     * When false, bindColumn hides the bottom bar, so subscribeButton stays disabled and
     * onSubscribeClick cannot be reached.
     */
    private boolean showBottomBar;

    /**
     * Source label that is passed to analytics events and to the pages opened from here.
     */
    private String analysisFrom;

    /**
     * Makes the page-view analytics event fire on the first onResume only.
     */
    private boolean firstResume;

    /**
     * Set when a load completes and cleared when it fails. While it is false, each onResume
     * schedules another refresh.
     */
    private boolean loadRequested;

    /**
     * True from startLoading until stopLoading. refreshData ignores calls while it is set, and
     * posted runnables re-check it because it can change before they run.
     */
    private boolean loading;

    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout titleBarBg;

    private ImageView backButton;
    private TextView titleText;
    private ImageView shareButton;

    private FrameLayout columnImageFrame;
    private ImageView columnImage;
    private TextView columnName;
    private TextView accountNickname;
    private RelativeLayout activityLayout;
    private TextView activityTitle;
    private TextView columnPrice;
    private TextView activityPrice;
    private TextView activitySummary;
    private TextView enterActivityButton;

    private GKWebView webView;
    private FrameLayout bottomBar;

    private TextView readSampleButton;
    private TextView subscribeButton;

    /**
     * Covers the title area until the first successful bind fades it to transparent.
     */
    private RelativeLayout titleBarMask;

    private TextView noDataHint;

    /**
     * Last column loaded successfully, null until then. A failed or null result keeps the previous
     * value, so the page keeps showing it.
     */
    private ColumnDetail column;

    /**
     * imageOptions fades the header image in on its first display; placeholderImageOptions is used
     * for later rebinds of the same view.
     */
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions placeholderImageOptions;

    /**
     * Reads the arguments and resets the load state. It then registers every outside trigger, and
     * each trigger ends in refreshData, which does nothing while a load is in progress.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.columnId = arguments.getString("arg_column_id");
            this.showBottomBar = arguments.getBoolean("arg_show_bottom_bar", true);
            this.analysisFrom = arguments.getString("arg_analysis_from");
        } else {
            this.columnId = null;
            this.showBottomBar = true;
            this.analysisFrom = null;
        }
        this.loadRequested = false;
        this.firstResume = true;
        this.loading = false;
        this.column = null;
        // A login or a logout reloads the page. Errors from these bus streams are ignored so the
        // subscription is not torn down noisily.
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        /* Do nothing */
                    }
                }));
        addSubscription(bindLifecycle(EventBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        /* Do nothing */
                    }
                }));
        // On a subscribe notice for this column, every open copy of the page reloads. Only the
        // copy whose hashCode matches, which is the value this fragment posts with
        // AnswerReplyEvent in onSubscribeClick, also opens the subscribed detail page.
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onColumnSubscribed(int hashCode, final String columnId) {
                if (!TextUtils.isEmpty(columnId) && columnId.equals(UnsubscribedColumnDetailFragment.this.columnId)) {
                    refreshData();

                    if (hashCode == UnsubscribedColumnDetailFragment.this.hashCode()) {
                        ColumnDetailFragment.newInstance(columnId, "购买页", true, analysisFrom, null).show();
                    }
                }
            }
        });
        // Column-changed events for this same column, such as those posted after setting or
        // cancelling a reminder, reload the page so the button text matches the new state.
        addSubscription(bindLifecycle(EventBus.toObservable(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        if (!TextUtils.isEmpty(columnId) && columnId.equals(columnChangedEvent.getColumnId())) {
                            refreshData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        /* Do nothing */
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unsubscribed_column_detail;
    }

    /**
     * Looks up the views, configures the web view, and wires scrolling, refresh and clicks. The
     * share and subscribe buttons start disabled until bindColumn has a column to act on.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        final NestedScrollView view = (NestedScrollView) findView(R.id.nested_scroll_view);
        titleBarBg = (RelativeLayout) findView(R.id.relative_layout_title_bar_bg);
        backButton = (ImageView) findView(R.id.image_view_back);
        titleText = (TextView) findView(R.id.text_view_title);
        shareButton = (ImageView) findView(R.id.image_view_share);
        columnImageFrame = (FrameLayout) findView(R.id.frame_layout_column_image);
        columnImage = (ImageView) findView(R.id.image_view_column_image);
        columnName = (TextView) findView(R.id.text_view_column_name);
        accountNickname = (TextView) findView(R.id.text_view_column_account_nickname);
        activityLayout = (RelativeLayout) findView(R.id.relative_layout_column_activity);
        activityTitle = (TextView) findView(R.id.text_view_activity_title);
        columnPrice = (TextView) findView(R.id.text_view_column_price);
        activityPrice = (TextView) findView(R.id.text_view_activity_price);
        activitySummary = (TextView) findView(R.id.text_view_activity_summary);
        enterActivityButton = (TextView) findView(R.id.text_view_enter_activity);
        webView = (GKWebView) findView(R.id.web_view_column_content);
        bottomBar = (FrameLayout) findView(R.id.frame_layout_bottom_bar);
        readSampleButton = (TextView) findView(R.id.text_view_read_sample_activity);
        subscribeButton = (TextView) findView(R.id.text_view_subscribe_column);
        titleBarMask = (RelativeLayout) findView(R.id.relative_layout_title_bar_place_mask);
        noDataHint = (TextView) findView(R.id.text_view_no_data_hint);

        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block and hands the page to
        // ColumnWebHelper, so the text can render before the images load.
        settings.setBlockNetworkImage(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        // Exposes a bridge object to page scripts under the name ViewImageHelper. It is built from
        // this fragment's hashCode and the web view.
        webView.addJavascriptInterface(new ColumnWebHelper.ViewImageJsBridge(hashCode(), webView), "ViewImageHelper");
        imageOptions = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.drawable.imagedefault)
                .showImageForEmptyUri(R.drawable.imagedefault)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        placeholderImageOptions = AvatarOptionsFactory.create(R.color.color_transparent);

        // Scroll distance over which the title bar fades in: the header image height minus the
        // toolbar height. For example, with a 200px image and a 56px toolbar the range is 144, so
        // scrollY 72 gives alpha 0.5.
        final int scrollRange = getResources().getDimensionPixelOffset(R.dimen.column_image_height)
                - getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Negative scroll, for example an overscroll, keeps the bar transparent. Inside
                // the range the bar stays partly faded with white icons and no title. At or past
                // the range it is opaque, with dark icons and the column name.
                if (scrollY >= 0) {
                    if (scrollY < scrollRange) {
                        titleBarBg.setAlpha(scrollY * 1.f / scrollRange);
                        backButton.setImageResource(R.drawable.back_white);
                        shareButton.setImageResource(R.drawable.share_white);
                        titleText.setText(null);
                    } else {
                        titleBarBg.setAlpha(1);
                        backButton.setImageResource(R.drawable.fanta_ic_back);
                        shareButton.setImageResource(R.drawable.fanta_ic_share);
                        // getColumnName returns null instead of failing when the column has not
                        // loaded yet.
                        titleText.setText(getColumnName(column));
                    }
                } else {
                    titleBarBg.setAlpha(0);
                    backButton.setImageResource(R.drawable.back_white);
                    shareButton.setImageResource(R.drawable.share_white);
                    titleText.setText(null);
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Moves the refresh spinner down by the toolbar height so it shows below the title bar
        // that sits over the content.
        refreshLayout.setProgressViewEndTarget(false, refreshLayout.getProgressViewEndOffset() + getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // Tapping the title bar smoothly scrolls the page back to the top.
        titleBarBg.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                view.smoothScrollTo(0, 0);
            }
        });
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                openShare();
            }
        });
        // Progress 100 and onPageFinished can both end loading. A second stopLoading call only
        // repeats the hint update.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    stopLoading();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            private OneapmWebViewClientApi oneApmApi;

            // The monitoring API is created lazily from the first finished view. The image block
            // is then lifted, and ColumnWebHelper processes the page images.
            @Override
            public void onPageFinished(WebView view, String url) {
                // OneAPM 性能检测
                if(oneApmApi == null){
                    oneApmApi = OneapmWebViewClientApiImpl.newApi(WebViewAdapterFactory.newWebViewAdapter(view));
                }
                oneApmApi.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view),url);
                super.onPageFinished(view, url);
                stopLoading();
                webView.getSettings().setBlockNetworkImage(false);
                ColumnWebHelper.getInstance().setupImages(webView);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are never loaded in this web view, because returning true
                // consumes them. RichEditorUtils.handleUrl gets the first chance; if it declines,
                // browser-type URLs open a BrowserFragment and all others are posted as
                // OpenUrlEvent. Other schemes return false and are left to the web view.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    if (!RichEditorUtils.handleUrl(url, "付费社区")) {
                        if (RichEditorUtils.isBrowserUrl(url)) {
                            BrowserFragment.newInstance(null, url).show();
                        } else {
                            EventBus.post(new OpenUrlEvent(url));
                        }
                    }
                    return true;
                }
                return false;
            }

            // Load errors only end the loading state; the column header that is already bound
            // stays on screen.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                stopLoading();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                stopLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                stopLoading();
            }
        });
        // The button stays disabled until bindColumn sets its state, so a click always finds a
        // non-null column.
        subscribeButton.setEnabled(false);
        subscribeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // Runs the action first and then records the purchase-click event with the column
                // id and source.
                onSubscribeClick();

                HashMap<String, String> params = new HashMap<>();
                params.put("sub_id", columnId);
                params.put("button", "入社按钮");
                params.put("from", analysisFrom);
                params.put("page", "购买页");
                Analytics.getInstance().track("点击购买社区", params);
            }
        });
    }

    /**
     * Fades out a visible no-data hint and shows the spinner. Both steps run as posted runnables
     * that re-check loading, so a load that stops before they run leaves the views as they are.
     */
    private void startLoading() {
        loading = true;
        noDataHint.post(new Runnable() {
            @Override
            public void run() {
                if (loading && noDataHint.getVisibility() == View.VISIBLE) {
                    ObjectAnimator.ofFloat(noDataHint, "alpha", 1, 0).setDuration(500).start();
                }
            }
        });
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (loading) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * When the spinner is showing, hiding it waits 700ms so a fast load does not just flash it. If
     * a new load starts during that wait, the spinner is left on, and the hint update runs after
     * the delay.
     */
    private void stopLoading() {
        this.loading = false;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loading) {
                        refreshLayout.setRefreshing(false);
                    }
                    updateNoDataHint();
                }
            }, 700L);
        } else {
            updateNoDataHint();
        }
    }

    /**
     * Once idle, hides the hint if a column is loaded, or fades it in if none is. The check runs
     * as a posted runnable, so a load started in between leaves the hint alone.
     */
    private void updateNoDataHint() {
        noDataHint.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    if (column != null) {
                        noDataHint.setVisibility(View.GONE);
                    } else {
                        noDataHint.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(noDataHint, "alpha", 0, 1).setDuration(500).start();
                    }
                }
            }
        });
    }

    /**
     * Until a load has completed, each resume schedules refreshData 500ms later on the main
     * thread. Extra timers from repeated resumes are dropped by the loading guard. The page-view
     * event fires on the first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!loadRequested) {
            addSubscription(bindLifecycle(
                    Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            ).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    refreshData();
                }
            }));
        }
        if (firstResume) {
            firstResume = false;

            HashMap<String, String> params = new HashMap<>();
            params.put("sub_id", columnId);
            params.put("from", analysisFrom);
            Analytics.getInstance().track("浏览社区购买页", params);
        }
    }

    /**
     * Single entry point for reloading. Calls made while a load is running are dropped, not
     * queued.
     */
    private void refreshData() {
        if (!loading) {
            startLoading();
            loadColumnOrStop();
        }
    }

    /**
     * With no column id there is nothing to request, so loading stops and updateNoDataHint shows
     * the hint.
     */
    private void loadColumnOrStop() {
        if (!TextUtils.isEmpty(columnId)) {
            loadColumnAndSections();
        } else {
            stopLoading();
        }
    }

    /**
     * Requests the column detail and the first page of 20 samples in parallel on the io scheduler;
     * zip pairs them once both have answered. If either call fails, the combined stream fails,
     * which clears loadRequested, stops loading, and lets ErrorAction report the error. On success
     * loading is not stopped here: the web page that bindColumn loads ends it through its
     * callbacks.
     */
    private void loadColumnAndSections() {
        addSubscription(
                Observable.zip(
                        bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).create(ColumnApi.class).getColumn(null, columnId, null).subscribeOn(Schedulers.io())),
                        bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).create(CourseApi.class).getColumnSamples(null, columnId, 1, 20, null, null).subscribeOn(Schedulers.io())),
                        new Func2<ColumnDetail, List<ColumnSample>, ColumnAndSamples<ColumnDetail, List<ColumnSample>>>() {
                            @Override
                            public ColumnAndSamples<ColumnDetail, List<ColumnSample>> call(ColumnDetail columnDetail, List<ColumnSample> columnSampleList) {
                                return new ColumnAndSamples<>(columnDetail, columnSampleList);
                            }
                        }
                ).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loadRequested = true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadRequested = false;
                        stopLoading();
                    }
                }).subscribe(new Action1<ColumnAndSamples<ColumnDetail, List<ColumnSample>>>() {
                    @Override
                    public void call(ColumnAndSamples<ColumnDetail, List<ColumnSample>> columnDetailListPair) {
                        onColumnLoaded(columnDetailListPair.getFirst(), columnDetailListPair.getSecond());
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * A null column only stops loading and keeps any earlier column. A real column is stored
     * before binding, so the scroll title, share and click handlers see it.
     */
    private void onColumnLoaded(final ColumnDetail column, List<ColumnSample> list) {
        if (column == null) {
            stopLoading();
        } else {
            this.column = column;
            bindColumn(column, list);
        }
    }

    /**
     * Repaints the whole page from one column. It can run many times, so each branch sets
     * visibility, text and listeners both ways instead of relying on earlier state.
     */
    private void bindColumn(final ColumnDetail column, List<ColumnSample> list) {
        if (titleBarMask.getAlpha() > 0) {
            ObjectAnimator.ofFloat(titleBarMask, "alpha", titleBarMask.getAlpha(), 0).setDuration(250).start();
        }
        shareButton.setEnabled(true);

        columnImageFrame.setVisibility(View.VISIBLE);
        String url = column.getImage();
        if (!TextUtils.isEmpty(url)) {
            // The tag marks the first display. That display uses the fade-in options and sets the
            // tag; the tag is never cleared, so later binds use the transparent-placeholder
            // options.
            if (columnImage.getTag() == null) {
                columnImage.setTag(url);
                ImageLoader.getInstance().displayImage(url, columnImage, imageOptions);
            } else {
                ImageLoader.getInstance().displayImage(url, columnImage, placeholderImageOptions);
            }
        } else {
            columnImage.setImageResource(R.drawable.imagedefault);
        }
        columnName.setText(column.getName());
        accountNickname.setText(getAccountNickname(column));
        // getHasActivity is a Boolean, and null is treated as no promotion.
        if (column.getHasActivity() != null && column.getHasActivity()) {
            activityLayout.setVisibility(View.VISIBLE);
            activityTitle.setText(column.getActivityTitle());
            // Prices arrive in cents and are shown in yuan through formatPrice. The regular price
            // is shown alone; the promotion price also shows its unit.
            columnPrice.setText(String.format("¥%s", formatPrice(column.getPrice())));
            activityPrice.setText(String.format("¥%s/%s", formatPrice(column.getActivityPrice()), column.getPriceUnit()));
            activitySummary.setText(column.getActivitySummary());
            enterActivityButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int viewId, View view) {
                    BrowserFragment.newInstance(null, column.getActivityUrl()).show();
                }
            });
        } else {
            activityLayout.setVisibility(View.GONE);
        }
        // Loads the column's web content by id. The finish and error callbacks of this page are
        // what end the loading state after a successful fetch.
        webView.loadUrl(String.format("https://app.example/webview/column/%s", column.getId()));
        if (showBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
            // The read-sample button appears only when the first samples page is non-empty.
            // Otherwise its listener is cleared as well.
            if (list != null && list.size() > 0) {
                readSampleButton.setVisibility(View.VISIBLE);
                readSampleButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(int viewId, View view) {
                        ColumnSampleListFragment.newInstance(columnId, analysisFrom).show();
                    }
                });
            } else {
                readSampleButton.setVisibility(View.GONE);
                readSampleButton.setOnClickListener(null);
            }
            // Subscribed columns offer entering the community. Closed columns that are the latest
            // and have a remind id toggle between the reserved and notify-me texts. Closed columns
            // that are the latest, or that have no newer period id, show a disabled ended state.
            // Other closed columns link to the newer period. Open columns offer joining.
            if (column.getIsSubscribed() != null && column.getIsSubscribed()) {
                subscribeButton.setEnabled(true);
                subscribeButton.setBackgroundResource(R.color.color_f85f48);
                subscribeButton.setText("进入社区");
            } else if (column.getIsClosed() != null && column.getIsClosed()) {
                if (column.getIsLatest() != null && column.getIsLatest() && column.getRemindId() != null) {
                    subscribeButton.setEnabled(true);
                    subscribeButton.setBackgroundResource(R.color.color_f85f48);
                    if (column.getIsReminded() != null && column.getIsReminded()) {
                        subscribeButton.setText("已预约");
                    } else {
                        subscribeButton.setText("下期开课通知我");
                    }
                } else if ((column.getIsLatest() != null && column.getIsLatest()) || column.getLatestColumn() == null || TextUtils.isEmpty(column.getLatestColumn().getId())) {
                    subscribeButton.setEnabled(false);
                    subscribeButton.setBackgroundResource(R.color.color_d6d6d6);
                    subscribeButton.setText("本期已结束");
                } else {
                    subscribeButton.setEnabled(true);
                    subscribeButton.setBackgroundResource(R.color.color_f85f48);
                    subscribeButton.setText("去新一期");
                }
            } else {
                subscribeButton.setEnabled(true);
                subscribeButton.setBackgroundResource(R.color.color_f85f48);
                // Free takes precedence over a promotion, and a promotion price replaces the
                // regular price in the join text.
                if (column.getIsFree() != null && column.getIsFree()) {
                    subscribeButton.setText("免费入社");
                } else if (column.getHasActivity() != null && column.getHasActivity()) {
                    subscribeButton.setText(String.format("入社：￥%s/%s", formatPrice(column.getActivityPrice()), column.getPriceUnit()));
                } else {
                    subscribeButton.setText(String.format("入社：￥%s/%s", formatPrice(column.getPrice()), column.getPriceUnit()));
                }
            }
            // Fades the bar in from its current alpha. When it is already fully opaque, no
            // animation starts.
            if (bottomBar.getAlpha() < 1) {
                ObjectAnimator.ofFloat(bottomBar, "alpha", bottomBar.getAlpha(), 1).setDuration(500).start();
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a next-period reminder. On success it shows a toast and posts ColumnChangedEvent,
     * which the onCreate subscription turns into a reload so the button switches to reserved.
     */
    private void remindNextPeriod(@NonNull String remindId) {
        addSubscription(
                bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).create(ColumnRemindApi.class).postRemind(null, remindId).subscribeOn(Schedulers.io()))
                        .subscribe(new Action1<RemindResponse>() {
                            @Override
                            public void call(RemindResponse remindResponse) {
                                showToast("下期开课时，将向您推送通知。");
                                EventBus.post(new ColumnChangedEvent(columnId, true));
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * Cancels the reminder. On success it posts ColumnChangedEvent, which triggers the same reload
     * but shows no toast.
     */
    private void cancelRemind(@NonNull String remindId) {
        addSubscription(
                bindLifecycle(ApiClient.getInstance().withConfig(ApiConfig.getDefault()).create(ColumnRemindApi.class).deleteRemind(null, remindId).subscribeOn(Schedulers.io()))
                        .subscribe(new Action1<CancelRemindResponse>() {
                            @Override
                            public void call(CancelRemindResponse cancelRemindResponse) {
                                EventBus.post(new ColumnChangedEvent(columnId, false));
                            }
                        }, new ErrorAction(getActivity())));
    }

    /**
     * column is non-null here because the button is enabled only after bindColumn. A logged-out
     * user on a closed, non-latest column that has a newer period goes straight to that period
     * without a login check. Everything else requires checkLogin to pass, then mirrors the button
     * states from bindColumn. A closed, latest column without a remind id does nothing.
     */
    private void onSubscribeClick() {
        // Taken together, the latest checks reduce to the column not being the latest period,
        // while the other checks require a non-empty newer period id.
        if (!AccountService.getInstance().isLoggedIn() && column.getIsClosed() != null && column.getIsClosed() &&
                (column.getIsLatest() == null || !column.getIsLatest() || column.getRemindId() == null) &&
                (column.getIsLatest() == null || !column.getIsLatest()) &&
                column.getLatestColumn() != null && !TextUtils.isEmpty(column.getLatestColumn().getId())) {
            newInstance(column.getLatestColumn().getId(), true, "购买页").show();
        } else {
            if (AccountService.getInstance().checkLogin("column")) {
                if (column.getIsSubscribed() != null && column.getIsSubscribed()) {
                    ColumnDetailFragment.newInstance(column.getId(), "购买页", true, analysisFrom, null).show();
                } else if (column.getIsClosed() != null && column.getIsClosed()) {
                    if (column.getIsLatest() != null && column.getIsLatest() && column.getRemindId() != null) {
                        if (column.getIsReminded() != null && column.getIsReminded()) {
                            cancelRemind(column.getRemindId());
                        } else {
                            remindNextPeriod(column.getRemindId());
                        }
                    } else if (((column.getIsLatest() == null || !column.getIsLatest())) && column.getLatestColumn() != null && !TextUtils.isEmpty(column.getLatestColumn().getId())) {
                        newInstance(column.getLatestColumn().getId(), true, "购买页").show();
                    }
                } else {
                    // For an open column, posts a join request that carries this fragment's
                    // hashCode. A later subscribe notice with the same hash opens the detail page
                    // from onCreate's listener.
                    EventBus.post(new AnswerReplyEvent(this.hashCode(), columnId, column, false, analysisFrom, "购买页", ""));
                }
            }
        }
    }

    /**
     * Any exception, such as a null column during an early scroll, yields null.
     */
    private String getColumnName(ColumnDetail column) {
        String name = null;
        try {
            name = column.getName();
        } catch (Exception e) {
            // do nothing
        }
        return name;
    }

    /**
     * Returns null when either the column or its account is missing.
     */
    private String getAccountNickname(ColumnDetail column) {
        String nickname = null;
        try {
            nickname = column.getAccount().getNickname();
        } catch (Exception e) {
            // do nothing
        }
        return nickname;
    }

    /**
     * Sharing needs both a loaded column and an id; otherwise the tap does nothing.
     */
    private void openShare() {
        if (column != null && columnId != null) {
            ColumnShareManager2.getInstance().share(getActivity(), columnId, column);
        }
    }

    /**
     * Converts cents to yuan: whole amounts print without decimals, for example 2000 gives "20",
     * and others print with two decimals, for example 1990 gives "19.90". A null price gives "--".
     */
    private String formatPrice(Integer cent) {
        return cent != null ?
                cent % 100 == 0 ?
                        String.format(Locale.getDefault(), "%d", cent / 100) :
                        String.format(Locale.getDefault(), "%.2f", cent / 100f) : "--";
    }

    /**
     * Page parameters for analytics. Before a column loads, the content name is an empty string,
     * while the id and source come from the arguments.
     */
    @Override
    public Map<String, Object> getAnalyticsParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("page_target", "售卖页");
        params.put("scene", "付费社区");
        params.put("view_scene", "付费社区");
        params.put("view_content", column != null ? column.getName() : "");
        params.put("view_content_id", columnId);
        params.put("from", analysisFrom);
        return params;
    }
}
