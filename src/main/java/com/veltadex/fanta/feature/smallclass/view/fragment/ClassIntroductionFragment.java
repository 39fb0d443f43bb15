/*
 * Shows a class's sales page: a header image, the class name and author nickname, a WebView with
 * the content page, and a subscribe bottom bar. The class id and the bottom-bar switch come from
 * the arguments, and the fetched data lives in a ClassPurchaseInfo holder that onSaveState writes
 * as JSON and onRestoreState reads back. Swipe refresh, becoming visible, and several RxBus events
 * all lead to reloadData. reloadData fetches the class detail, zips it with coupon info and a
 * related course detail, stores the result in the holder and redraws through refreshView. The
 * loading flag ties showLoading, endLoading and updateNoDataHint together, and their posted
 * runnables check it again before acting. The view fields set in initView are used without null
 * checks by the loading helpers and refreshView.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model.Course2;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.column.controller.ArgumentsProvider;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.EmptyNavigationEvent;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;
import com.veltadex.fanta.feature.coursera.model.api.CourseraDetailApi;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;
import com.veltadex.fanta.feature.smallclass.controller.helper.SubscribeBottomBarHolder;
import com.veltadex.fanta.feature.smallclass.controller.share.ClassShareController;
import com.veltadex.fanta.feature.smallclass.model.ClassCouponInfo;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.comment.ClassPurchaseInfo;
import com.veltadex.fanta.feature.smallclass.model2.PageChoice;
import com.veltadex.fanta.feature.smallclass.model2.StringFlag;
import com.veltadex.fanta.feature.smallclass.model2.TextWrapper;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public final class ClassIntroductionFragment extends FDFragment implements ArgumentsProvider {

    /**
     * Created in initView from the root view, so it is null before then; the PageChoice handler
     * and refreshView check for that.
     */
    private SubscribeBottomBarHolder bottomBarHelper;

    /**
     * Set true when a class-detail load completes and false when it fails, and kept across state
     * saves. loadDataIfNeeded and the EmptyNavigationEvent handler reload only while it is false.
     */
    private boolean refreshedSuccessfully;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ConstraintLayout titleBarBg;
    private ImageView backButton5;
    private TextView titleText;
    private ImageView shareButton;
    private FrameLayout columnImageContainer;
    private ImageView columnImage;
    private TextView columnNameText;
    private TextView accountNicknameText;
    private GKWebView contentWebView;
    private ConstraintLayout titleBarMask;
    private TextView noDataHintText;

    /**
     * 课程id
     */
    private String classId;
    /**
     * Defaults to true when there are no arguments or the key is absent. It is passed into every
     * showBottomBar call.
     */
    private boolean showBottomBar;

    /**
     * Holds everything the page renders: the class detail and its coupons, the related course
     * detail and its coupons, and the chosen course. releaseResources sets it to null, which is
     * why event handlers and callbacks check it first.
     */
    private ClassPurchaseInfo detailHolder;

    /**
     * Read from TestinAnalytics with a key built from the class id, defaulting to 0. It is
     * appended as a query value to the content URL loaded in refreshView.
     */
    private int contentVersion;

    /**
     * Fade-in options for the first image load. blankImageOptions is used for later loads into the
     * same view.
     */
    private DisplayImageOptions columnImageOptions;
    private DisplayImageOptions blankImageOptions;

    /**
     * Passes null column and scene id to the full overload. The first parameter becomes the class
     * id and subscribed becomes the bottom-bar switch.
     */
    public static ClassIntroductionFragment newInstance(String columnId, boolean subscribed, String referEventName, Integer index) {
        return newInstance(columnId, subscribed, referEventName, index, null, null);
    }

    /**
     * Starts from the tracking bundle built by SensorsBundles and adds the two keys that
     * onRestoreState reads back; the key strings must match on both sides.
     */
    public static ClassIntroductionFragment newInstance(String classId, boolean showBottomBar, String referEventName, Integer index, String column, String sceneId) {
        Bundle args = SensorsBundles.build(referEventName, index, column, sceneId);
        args.putString("class-id", classId);
        args.putBoolean("show-bottom-bar", showBottomBar);

        ClassIntroductionFragment fragment = new ClassIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            classId = args.getString("class-id");
            showBottomBar = args.getBoolean("show-bottom-bar", true);
        } else {
            classId = null;
            showBottomBar = true;
        }

        // On a fresh start an empty holder is created so the rest of the code can read fields from
        // it without a null result from a missing save.
        if (savedInstanceState == null) {
            refreshedSuccessfully = false;
            detailHolder = new ClassPurchaseInfo();
        } else {
            Gson gson = new Gson();
            refreshedSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            // Gson can throw on malformed JSON and returns null for a null string. The catch and
            // the finally both put an empty holder in place, so the holder is never null after
            // this block.
            try {
                String dataHelper = savedInstanceState.getString("data-helper");
                detailHolder = gson.fromJson(dataHelper, new TypeToken<ClassPurchaseInfo>() {
                }.getType());
            } catch (Exception e) {
                if (detailHolder == null) {
                    detailHolder = new ClassPurchaseInfo();
                }
            } finally {
                if (detailHolder == null) {
                    detailHolder = new ClassPurchaseInfo();
                }
            }
        }

        // The key embeds the class id: for id "42" it becomes class_42_content_version. A null id
        // is formatted as the text null.
        contentVersion = TestinAnalytics.getInstance().getIntValue(String.format("class_%s_content_version", classId), 0);
        tracker.setScene("\u5c0f\u73ed", "\u552e\u5356\u9875");
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    protected void initData() {
        super.initData();

        // Login, logout and banner events each trigger a reload. reloadData ignores them while
        // another load is in flight.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
            @Override
            public void accept(LoginEvent event) {
                reloadData();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
            @Override
            public void accept(LogoutEvent event) {
                reloadData();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
            @Override
            public void accept(BannerEvent event) {
                reloadData();
            }
        }, new IgnoreThrowableAction()));

        // Only receipts whose number equals this class id pass the filter.
        addSubscription(bindLifecycle(RxBus.toObservable(Receipt.class))
                .filter(new Func1<Receipt, Boolean>() {
            @Override
            public Boolean call(Receipt receipt) {
                return receipt.getReceiptNo().equals(classId);
            }
        })
                .subscribe(new CatchThrowableAction<Receipt>() {
            @Override
            public void accept(Receipt receipt) {
                if (detailHolder == null) {
                    return;
                }
                // The reload starts first but runs asynchronously. The presell check below
                // therefore reads the class detail already in the holder, and the class home page
                // opens only when this page is resumed and visible.
                reloadData();
                boolean isFront = isResumed() && isVisible();
                if (isFront) {
                    Course2 course = detailHolder.getClassDetail();
                    if (course == null) {
                        return;
                    }
                    if (!BooleanUtils.valueOrFalse(course.getIsPresell())) {
                        // 非预售时打开小班主页
                        ClassHomeFragment.newInstance(classId, true, null, null).postEventWithoutContext();
                    }
                }
            }
        }, new IgnoreThrowableAction()));

        // Matches the nonce against the related course id. When the page is in front, the matching
        // course detail page opens after the reload is started.
        addSubscription(bindLifecycle(RxBus.toObservable(Nonce.class))
                .filter(new Func1<Nonce, Boolean>() {
            @Override
            public Boolean call(Nonce nonce) {
                return detailHolder != null && detailHolder.getCourseDetail() != null &&
                        nonce.getNonce().equals(detailHolder.getCourseDetail().getId());
            }
        })
                .subscribe(new CatchThrowableAction<Nonce>() {
            @Override
            public void accept(Nonce nonce) {
                if (detailHolder == null) {
                    return;
                }
                reloadData();
                boolean isFront = isResumed() && isVisible();
                if (isFront) {
                    CourseraDetailFragment.newInstance(nonce.getNonce(), null, null).postEventWithoutContext();
                }
            }
        }, new IgnoreThrowableAction()));

        // Text events carrying this class id trigger a reload; the classId null check guards the
        // comparison.
        addSubscription(bindLifecycle(RxBus.toObservable(TextWrapper.class))
                .filter(new Func1<TextWrapper, Boolean>() {
            @Override
            public Boolean call(TextWrapper textWrapper) {
                return classId != null && classId.equals(textWrapper.getText());
            }
        })
                .subscribe(new CatchThrowableAction<TextWrapper>() {
            @Override
            public void accept(TextWrapper textWrapper) {
                reloadData();
            }
        }, new IgnoreThrowableAction()));

        // Flag events whose value equals this class id trigger a reload.
        addSubscription(bindLifecycle(RxBus.toObservable(StringFlag.class))
                .filter(new Func1<StringFlag, Boolean>() {
                    @Override
                    public Boolean call(StringFlag stringFlag) {
                        return stringFlag.getValue().equals(classId);
                    }
                })
                .subscribe(new CatchThrowableAction<StringFlag>() {
            @Override
            public void accept(StringFlag stringFlag) {
                reloadData();
            }
        }, new IgnoreThrowableAction()));

        // Retries only when the last load did not succeed, so a page that already has data is not
        // refetched.
        addSubscription(bindLifecycle(RxBus.toObservable(EmptyNavigationEvent.class))
                .subscribe(new CatchThrowableAction<EmptyNavigationEvent>() {
                    @Override
                    public void accept(EmptyNavigationEvent event) {
                        if (!refreshedSuccessfully) {
                            reloadData();
                        }
                    }
                }, new IgnoreThrowableAction()));

        // 接收页面切换事件
        addSubscription(bindLifecycle(RxBus.toObservable(PageChoice.class))
                .filter(new Func1<PageChoice, Boolean>() {
                    @Override
                    public Boolean call(PageChoice pageChoice) {
                        // The identity hash is the same one handed to SubscribeBottomBarHolder in
                        // initView, so only choices made from this page's own bar pass the filter.
                        return pageChoice.getPageId() == getIdentityHash();
                    }
                })
                .subscribe(new CatchThrowableAction<PageChoice>() {
                    @Override
                    public void accept(PageChoice pageChoice) {
                        if (detailHolder != null) {
                            // Records the chosen course and redraws the bottom bar from the data
                            // already held, without fetching again.
                            detailHolder.setChooseCourse(pageChoice.getChooseCourse());

                            if (bottomBarHelper != null) {
                                bottomBarHelper.showBottomBar(showBottomBar, detailHolder.getClassDetail(),
                                        detailHolder.getClassUserCouponList(), detailHolder.getEnableGettingClassCoupon(),
                                        detailHolder.getCourseDetail(), detailHolder.getCourseUserCouponList(), detailHolder.getEnableGettingCourseCoupon(),
                                        detailHolder.getChooseCourse());
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        final NestedScrollView nestedScrollView = (NestedScrollView) findView(R.id.nested_scroll_view);
        titleBarBg = (ConstraintLayout) findView(R.id.constraint_layout_title_bar_bg);
        backButton5 = (ImageView) findView(R.id.image_view_back);
        titleText = (TextView) findView(R.id.text_view_title);
        shareButton = (ImageView) findView(R.id.image_view_share);
        columnImageContainer = (FrameLayout) findView(R.id.frame_layout_column_image);
        columnImage = (ImageView) findView(R.id.image_view_column_image);
        columnNameText = (TextView) findView(R.id.text_view_column_name);
        accountNicknameText = (TextView) findView(R.id.text_view_column_account_nickname);
        contentWebView = (GKWebView) findView(R.id.web_view_column_content);
        titleBarMask = (ConstraintLayout) findView(R.id.constraint_layout_title_bar_place_mask);
        noDataHintText = (TextView) findView(R.id.text_view_no_data_hint);

        // The bar holder gets this page's identity hash and tracker; PageChoice events are matched
        // back to this page through that hash.
        bottomBarHelper = new SubscribeBottomBarHolder(rootView, getIdentityHash(), tracker);

        WebSettings webSettings = contentWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished turns them back on, so the text lays
        // out before images load.
        webSettings.setBlockNetworkImage(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);

        // Exposes an image bridge to page scripts under the name ViewImageHelper. The script
        // injected in onPageFinished calls it when an image is clicked.
        contentWebView.addJavascriptInterface(new WebViewImageHelper.WebImageBridge(this, contentWebView), "ViewImageHelper");
        columnImageOptions = new DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.color.color_transparent)
                .showImageOnFail(R.drawable.image_place_holder_1688_1080)
                .showImageForEmptyUri(R.drawable.image_place_holder_1688_1080)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        blankImageOptions = ImageUtils.plainOptions(R.color.color_transparent);

        // The fade distance is the header image height minus the title bar height, so the bar
        // becomes opaque exactly when the image scrolls under it.
        final int columnImageHeight = getResources().getDimensionPixelOffset(R.dimen.column_image_height)
                - getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example with a 400 px fade distance: at scrollY 100 the bar alpha is 0.25, with
                // white icons and no title; from scrollY 400 on, the bar is opaque, the icons are
                // dark and the class name is shown. A negative scrollY, as during overscroll,
                // resets the bar to transparent.
                if (scrollY >= 0) {
                    if (scrollY < columnImageHeight) {
                        titleBarBg.setAlpha((float) scrollY * 1f / (float) columnImageHeight);
                        backButton5.setImageResource(R.drawable.back_white);
                        shareButton.setImageResource(R.drawable.share_white);
                        titleText.setText(null);
                    } else {
                        titleBarBg.setAlpha(1f);
                        backButton5.setImageResource(R.drawable.icon_back);
                        shareButton.setImageResource(R.drawable.icon_share);
                        if (detailHolder != null) {
                            titleText.setText(getTitle(detailHolder.getClassDetail()));
                        }
                    }
                } else {
                    titleBarBg.setAlpha(0f);
                    backButton5.setImageResource(R.drawable.back_white);
                    shareButton.setImageResource(R.drawable.share_white);
                    titleText.setText(null);
                }
                // Forwards the scroll delta to the global player entry, which is positive when
                // scrolling down.
                PlayerEntryController.getInstance().onScroll(scrollY - oldScrollY);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pushes the spinner's resting position down by the title bar height so it appears below
        // the bar.
        swipeRefreshLayout.setProgressViewEndTarget(false, swipeRefreshLayout.getProgressViewEndOffset()
                + getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // Tapping the title bar scrolls the content back to the top.
        titleBarBg.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        backButton5.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                popTopFragment();
            }
        });
        shareButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                share();
            }
        });
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // LinkRouter's result decides the outcome: true keeps the WebView from loading the
                // URL itself.
                return LinkRouter.routeUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentWebView.getSettings().setBlockNetworkImage(false);
                WebViewImageHelper.getInstance().injectImageClickScript(contentWebView);
            }
        });

        // Draws any data restored from saved state. refreshView returns early when there is no
        // class detail.
        refreshView();
    }

    /**
     * True from showLoading until endLoading. While it is set, reloadData drops further
     * calls, so overlapping event-driven reloads collapse into the one in flight.
     */
    private boolean loading;

    /**
     * Sets the flag first so the posted runnables can see it. The hint fades out only if a load is
     * still running when the post executes. fakingRefresh shows the spinner without a user pull,
     * but reloadData passes false, so the spinner appears only when it was pulled.
     */
    private void showLoading(boolean fakingRefresh) {
        loading = true;
        noDataHintText.post(new Runnable() {
            @Override
            public void run() {
                if (loading && noDataHintText.getVisibility() == View.VISIBLE) {
                    ObjectAnimator.ofFloat(noDataHintText, "alpha", 1f, 0f).setDuration(500).start();
                }
            }
        });
        if (fakingRefresh && !swipeRefreshLayout.isRefreshing()) {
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

    /**
     * When the spinner is showing, hiding it and updating the hint wait 850 ms. If a new load has
     * started by then, the loading check keeps the spinner visible.
     */
    private void endLoading() {
        loading = false;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!loading) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    updateNoDataHint();
                }
            }, 850);
        } else {
            updateNoDataHint();
        }
    }

    /**
     * Runs after layout through a post and does nothing if a new load has begun. The hint is
     * hidden when class detail exists; otherwise it is shown and faded in.
     */
    private void updateNoDataHint() {
        noDataHintText.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    if (detailHolder != null && detailHolder.getClassDetail() != null) {
                        noDataHintText.setVisibility(View.GONE);
                    } else {
                        noDataHintText.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(noDataHintText, "alpha", 0f, 1f).setDuration(500).start();
                    }
                }
            }
        });
    }

    /**
     * Without a holder or class detail nothing is drawn, so the header, the web content and the
     * bar keep their current state.
     */
    private void refreshView() {
        if (detailHolder == null) return;

        Course2 course = detailHolder.getClassDetail();
        if (course == null) return;

        List<UserCoupon> couponList = detailHolder.getClassUserCouponList();
        boolean enableGetting = detailHolder.getEnableGettingClassCoupon();

        tracker.setSceneIdAndName(course.getId(), course.getName());
        tracker.setScene(course.getAccountId(), course.getAccount() != null ? course.getAccount().getNickname() : null);
        tracker.clearContent();

        // Fades out the mask that covers the title bar area before the first data arrives.
        if (titleBarMask.getAlpha() > 0f) {
            ObjectAnimator.ofFloat(titleBarMask, "alpha", titleBarMask.getAlpha(), 0f).setDuration(250).start();
        }
        columnImageContainer.setVisibility(View.VISIBLE);

        String columnImageUrl = course.getImage();
        if (!TextUtils.isEmpty(columnImageUrl)) {
            // The tag marks that the image view has been filled once. Only that first load uses
            // the fade-in options; later calls use the blank options, and since the tag is never
            // reset they do so even when the URL changes.
            if (columnImage.getTag() == null) {
                columnImage.setTag(columnImageUrl);
                ImageLoader.getInstance().displayImage(columnImageUrl, columnImage, columnImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(columnImageUrl, columnImage, blankImageOptions);
            }
        } else {
            columnImage.setImageResource(R.drawable.image_place_holder_1688_1080);
        }
        columnNameText.setText(course.getName());
        accountNicknameText.setText(getAccountNickname(course));
        // Reloads the content page on every refreshView call. The page address is built from the
        // course id and contentVersion.
        contentWebView.loadUrl(String.format("https://content.example/webview/class/%s?content_ver=%s", course.getId(), contentVersion));
        if (bottomBarHelper != null) {
            // Passes both the class data and the related course data, plus the chosen course, so
            // the bar can show either offer.
            bottomBarHelper.showBottomBar(showBottomBar, course, couponList, enableGetting,
                    detailHolder.getCourseDetail(), detailHolder.getCourseUserCouponList(), detailHolder.getEnableGettingCourseCoupon(),
                    detailHolder.getChooseCourse());
        }
    }

    /**
     * Schedules reloadData through a zero-delay timer bound to the lifecycle instead of calling it
     * directly. Nothing happens after a successful load.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void loadDataIfNeeded() {
        if (!refreshedSuccessfully) {
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long aLong) {
                                       reloadData();
                                   }
                               },
                            new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden fragments are skipped here; onFragmentShow handles loading and resuming the web
        // view when they appear.
        if (isVisible()) {
            loadDataIfNeeded();
            if (contentWebView != null) {
                contentWebView.onResume();
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        loadDataIfNeeded();
        if (contentWebView != null) {
            contentWebView.onResume();
        }
    }

    /**
     * Pauses the web view while the fragment is hidden. onPause does the same for the host's
     * pause.
     */
    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        if (contentWebView != null) {
            contentWebView.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentWebView != null) {
            contentWebView.onPause();
        }
    }

    /**
     * Drops the call while a load is running. It passes false to showLoading, so the spinner is
     * not forced on.
     */
    private void reloadData() {
        if (loading) {
            return;
        }
        showLoading(false);
        fetchData();
    }

    private void fetchData() {

        // With an empty or null class id, loading ends at once and updateNoDataHint shows the
        // hint.
        if (!TextUtils.isEmpty(classId)) {
            loadClassDetail(classId);
        } else {
            endLoading();
        }
    }

    private Observable<CourseraDetail> fetchCourseraDetail(Course2 classDetail) {
        // The course detail is fetched only when the class is not subscribed and names a course
        // id. Otherwise a single null is emitted, so the zip in loadClassDetail still receives one
        // item from this side.
        if (classDetail != null && !BooleanUtils.valueOrFalse(classDetail.getIsSubscribed()) &&
                !TextUtils.isEmpty(classDetail.getCourseId())) {

            return CourseraDetailApi.getCourseraDetail(classDetail.getCourseId());
        }
        return Observable.just(null);
    }

    private void loadClassDetail(@NonNull String classId) {
        addSubscription(bindLifecycle(ClassRepository.loadClassDetail(classId)
                .flatMap(new Func1<Course2, Observable<Pair<ClassCouponInfo, CourseraDetail>>>() {
            @Override
            public Observable<Pair<ClassCouponInfo, CourseraDetail>> call(final Course2 classDetail) {
                // zip waits until both the coupon info and the course detail have emitted, then
                // combines them with the class detail into one pair.
                return Observable.zip(ClassRepository.loadCouponInfo(classDetail), fetchCourseraDetail(classDetail),
                        new Func2<Pair<List<UserCoupon>, Boolean>, CourseraDetail, Pair<ClassCouponInfo, CourseraDetail>>() {
                    @Override
                    public Pair<ClassCouponInfo, CourseraDetail> call(Pair<List<UserCoupon>, Boolean> couponInfo, CourseraDetail courseraDetail) {
                        return new Pair<>(new ClassCouponInfo(classDetail, couponInfo.getFirst(), couponInfo.getSecond()), courseraDetail);
                    }
                });
            }
        }))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshedSuccessfully = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshedSuccessfully = false;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        endLoading();
                    }
                })
                .subscribe(new Action1<Pair<ClassCouponInfo, CourseraDetail>>() {
            @Override
            public void call(Pair<ClassCouponInfo, CourseraDetail> pair) {
                if (detailHolder != null) {
                    ClassCouponInfo classCouponInfo = pair.getFirst();
                    CourseraDetail courseraDetail = pair.getSecond();

                    detailHolder.setClassDetail(classCouponInfo.getClassDetail());
                    detailHolder.setClassUserCouponList(classCouponInfo.getUserCouponList());
                    detailHolder.setEnableGettingClassCoupon(classCouponInfo.getEnableGettingCoupon());

                    // A null course detail clears all three course fields, so stale course data
                    // from an earlier load does not stay in the bottom bar.
                    if (courseraDetail != null) {
                        detailHolder.setCourseDetail(courseraDetail.getCourse());
                        detailHolder.setCourseUserCouponList(courseraDetail.getUserCouponList());
                        detailHolder.setEnableGettingCourseCoupon(courseraDetail.getEnableGettingCoupon());
                    } else {
                        detailHolder.setCourseDetail((Course) null);
                        detailHolder.setCourseUserCouponList(null);
                        detailHolder.setEnableGettingCourseCoupon(false);
                    }

                    refreshView();
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Returns null for a null detail, which clears the title text.
     */
    private String getTitle(Course2 detail) {
        return detail != null ? detail.getName() : null;
    }

    private String getAccountNickname(Course2 detail) {
        return detail != null && detail.getAccount() != null
                ? detail.getAccount().getNickname() : null;
    }

    /**
     * Writes the same two keys that onRestoreState reads. The holder is stored as JSON.
     */
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshedSuccessfully);
        outState.putString("data-helper", gson.toJson(detailHolder));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // Clears the holder and sets it to null. Subscriptions or posted callbacks that run after
        // this see null and return early.
        if (detailHolder != null) {
            detailHolder.clear();
            detailHolder = null;
        }
    }

    private void share() {
        if (detailHolder != null) {
            Course2 course = detailHolder.getClassDetail();
            // Sharing requires a loaded class with an id; otherwise the tap does nothing.
            if (course == null || course.getId() == null) {
                return;
            }

            ClassShareController.getInstance().shareClassPage(course.getId(), course, tracker);
        }
    }

    @Override
    @NonNull
    public Bundle initJoinPoints() {
        // Stores the tracker, serialized with Gson, under the sa_app_view_screen_helper key of a
        // new bundle.
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString("sa_app_view_screen_helper", gson.toJson(tracker));
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unsubscribed_column_detail;
    }
}
