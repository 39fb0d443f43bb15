/*
 * Hosts the main screen with two containers: the left holds the pager and pages pushed onto it,
 * and the right holds a top fragment, the splash screen on a fresh start. onCreate initialises the
 * payment, sharing and network helpers, then routes the launching intent, and onNewIntent routes
 * later intents through the same handleIntent path. bindEvents subscribes to RxBus events that
 * switch tabs, open login or column pages, clear cookies, open URIs, show the player close hint
 * and request permissions. Back presses, activity results and Weibo share outcomes are forwarded
 * to the matching helpers.
 */
package com.veltadex.fanta.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.NetworkReceiverManager;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.CookieUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.OrientationManager;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.event.FlagInfo;
import com.veltadex.fanta.common.view.event.TabIdInfo;
import com.veltadex.fanta.common.view.customview.PlayerEntryView;
import com.veltadex.fanta.common.view.style.ClickDebounce;
import com.veltadex.fanta.feature.column.model.event.ColumnDetailEvent;
import com.veltadex.fanta.feature.column.model.event.ValueEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginRequiredEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.debug.view.listener.DraggableTouchListener;
import com.veltadex.fanta.feature.debug.view.fragment.DevelopHelperFragment;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media2.PlaceholderItem;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.magicwindow.sdk.MagicWindowManager;
import com.veltadex.fanta.feature.main.home.AutoDownloader;
import com.veltadex.fanta.feature.main.navigation.ActivityEventBinder;
import com.veltadex.fanta.feature.main.view.fragment.MainPagerFragment;
import com.veltadex.fanta.feature.router.helper.IntentRouter;
import com.veltadex.fanta.feature.notification.PushNotificationHelper;
import com.veltadex.fanta.feature.permission.helper.AppPermissionHelper;
import com.veltadex.fanta.feature.splash.view.fragment.SplashFragment;
import com.veltadex.fanta.feature.update.check.UpdateNotifier;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.veltadex.fanta.pay.AliPayHelper;
import com.veltadex.fanta.service.NetWorkStateService;
import com.veltadex.third.jdpay.model.PayResult;
import com.veltadex.third.jdpay.pay.JdPayManager;
import com.veltadex.third.sensorsanalytics.SensorsTracker;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 主界面
 */
public final class MainActivity extends GKActivity implements WbShareCallback {

    /**
     * This is created at the end of onCreate and used by onStart, onStop and onActivityResult, all
     * of which run after onCreate in the activity lifecycle.
     */
    private JPluginPlatformInterface pluginInterface;

    //==============================================================================================
    // 生命周期
    //==============================================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The helpers are initialised before handleIntent because handleIntent passes the launch
        // intent to the MagicWindow, Weibo and AliPay helpers. Moving handleIntent above their
        // init calls would give the intent to helpers not yet set up.
        super.onCreate(savedInstanceState);
        // The flag is true here; the FlagInfo subscription below repeats this call with whatever
        // flag its event carries.
        AppPermissionHelper.getInstance().requestPermissions(this, true);
        MagicWindowManager.getInstance().init(this);
        WeiboShareHelper.getInstance().init(this);
        com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper.getInstance().init(this);
        AliPayHelper.INSTANCE.init(this); // the return URI onNewIntent's handleCallback matches
        NetworkReceiverManager.getInstance().attach(this);
        AutoDownloader.getInstance().attach(this);
        // This runs on every creation, including recreation; startService on a service that is
        // already running only delivers another start request to it.
        startService(new Intent(this, NetWorkStateService.class));
        handleIntent();
        pluginInterface = new JPluginPlatformInterface(this.getApplicationContext());
    }

    //==============================================================================================
    // 绑定事件
    //==============================================================================================

    @Override
    protected void bindEvents() {
        // Every subscription below is wrapped by bindLifecycle, registered with addSubscription,
        // and given IgnoreThrowableAction as its error handler.
        super.bindEvents();

        //---------------------------------------------------------
        // TabIdInfo
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(TabIdInfo.class))
                        .subscribe(new CatchThrowableAction<TabIdInfo>() {
                            @Override
                            public void accept(TabIdInfo tabIdInfo) {
                                // isStateSaved2 guards popBackStack, since back-stack changes
                                // after the state is saved are not allowed. When the state is
                                // saved, the whole event is dropped, including the tab switch.
                                if (!isStateSaved2()) {
                                    popBackStack();
                                } else {
                                    return;
                                }
                                Fragment fragment = getLeftFragment();
                                // The tab id is ignored unless the left container holds a
                                // MainPagerFragment that is both resumed and visible.
                                if (fragment instanceof MainPagerFragment && fragment.isResumed() && fragment.isVisible()) {
                                    ((MainPagerFragment) fragment).selectTab(tabIdInfo.getTabId());
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        //---------------------------------------------------------
        // LoginRequiredEvent
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginRequiredEvent.class)
                        .debounce(1, TimeUnit.SECONDS)
                )
                        .subscribe(new CatchThrowableAction<LoginRequiredEvent>() {
                            @Override
                            public void accept(LoginRequiredEvent event) {
                                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                                boolean hasLoginFragment = false;
                                //从后向前查悬浮出来的登录界面,防止被覆盖
                                for (int k = fragments.size() - 1; k >= 0; k--) {
                                    if (fragments.get(k) instanceof LoginFragment) {
                                        hasLoginFragment = true;
                                        break;
                                    }
                                }
                                // A LoginFragment already held by the fragment manager suppresses
                                // a new one, so an event that arrives while login is open does not
                                // stack a second page.
                                if (!hasLoginFragment) {
                                    LoginFragment.newInstance(event.getSource()).postEventWithoutContext();
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
        //---------------------------------------------------------
        // LogoutEvent
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                        .subscribe(new CatchThrowableAction<LogoutEvent>() {
                            @Override
                            public void accept(LogoutEvent event) {
                                // Clearing cookies through CookieUtils is the only action this
                                // activity takes on logout.
                                CookieUtils.clearCookies(MainActivity.this);
                            }
                        }, new IgnoreThrowableAction())
        );
        //---------------------------------------------------------
        // ColumnDetailEvent
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(ColumnDetailEvent.class))
                        .subscribe(new CatchThrowableAction<ColumnDetailEvent>() {
                            @Override
                            public void accept(final ColumnDetailEvent event) {
                                // Events with an empty or null column id are ignored. Otherwise
                                // the column is fetched on the io scheduler and the result is
                                // handled on the main thread, where the fragments are posted.
                                // Request failures go to ToastHttpErrorHandler, and a null course
                                // posts nothing.
                                if (!TextUtils.isEmpty(event.getColumnId())) {
                                    ApiClient.getInstance().create(ColumnService.class)
                                            .getColumn(null, event.getColumnId(), null, null)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new rx.functions.Action1<Course>() {
                                                       @Override
                                                       public void call(Course course) {
                                                           if (course != null) {
                                                               // The unsubscribed detail page opens unless
                                                               // valueOrFalse is true for isSubscribed and false
                                                               // for isPresell. For example, a subscriber whose
                                                               // course is on presell still gets
                                                               // UnsubscribedColumnDetailFragment, and only that
                                                               // page receives the event's extra value.
                                                               if (!BooleanUtils.valueOrFalse(course.getIsSubscribed())
                                                                       || BooleanUtils.valueOrFalse(course.getIsPresell())) {
                                                                   UnsubscribedColumnDetailFragment
                                                                           .newInstance(course.getId(), true, event.getSourceId(), event.getSourceName(), event.getPosition(), event.getSourceType(), event.getExtraValue())
                                                                           .postEventWithoutContext();
                                                               } else {
                                                                   // The list type is mapped to a side for
                                                                   // ColumnHomeFragment: column_activity_list gives
                                                                   // left, column_community_activity_list gives right,
                                                                   // and any other value, null included, leaves
                                                                   // listFrom null.
                                                                   String listFrom = null;
                                                                   if ("column_activity_list".equals(event.getListType())) {
                                                                       listFrom = "left";
                                                                   } else if ("column_community_activity_list".equals(event.getListType())) {
                                                                       listFrom = "right";
                                                                   }
                                                                   ColumnHomeFragment
                                                                           .newInstance(course.getId(), false, listFrom, event.getSourceId(), event.getSourceName(), event.getPosition(), event.getSourceType())
                                                                           .postEventWithoutContext();
                                                               }
                                                           }
                                                       }
                                                   }
                                                    ,
                                                    new ToastHttpErrorHandler(MainActivity.this));
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        addSubscription(
                bindLifecycle(RxBus.toObservable(ValueEvent.class))
                        .subscribe(new CatchThrowableAction<ValueEvent>() {
                            @Override
                            public void accept(ValueEvent event) {
                                // The event value is parsed as a URI and opened with ACTION_VIEW.
                                // Uri.parse throws on a null value, and startActivity throws
                                // ActivityNotFoundException when no installed app handles the URI.
                                Uri uri = Uri.parse(event.getValue());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }, new IgnoreThrowableAction())
        );
        //---------------------------------------------------------
        // PlaceholderItem
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(PlaceholderItem.class))
                        .subscribe(new CatchThrowableAction<PlaceholderItem>() {
                            @Override
                            public void accept(PlaceholderItem event) {
                                // 判断是否展示 关闭hint
                                if (!SharedPrefs.getInstance().getBoolean("player_entry_close_hint", false)
                                        && getSupportFragmentManager().findFragmentByTag("GlobalPlayerDialogFragment") == null) {
                                    RelativeLayout rlCloseHint = (RelativeLayout) findViewById(R.id.rl_player_entry_close_hint);
                                    PlayerEntryController.getInstance().showCloseHint(rlCloseHint);
                                }
                            }
                        }, new IgnoreThrowableAction())
        );

        //---------------------------------------------------------
        // FlagInfo
        //---------------------------------------------------------
        addSubscription(
                bindLifecycle(RxBus.toObservable(FlagInfo.class))
                        .subscribe(new CatchThrowableAction<FlagInfo>() {
                            @Override
                            public void accept(FlagInfo flagInfo) {
                                // This re-runs the permission request with the event's flag,
                                // whereas onCreate always passes true.
                                AppPermissionHelper.getInstance().requestPermissions(MainActivity.this, flagInfo.getFlag());
                            }
                        }, new IgnoreThrowableAction())
        );

        // ActivityEventBinder receives this activity for further event bindings, added after the
        // subscriptions above.
        ActivityEventBinder.getInstance().bindEvents(this);
    }

    @Override
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContainerId(getLeftContainerId()); // pages opened with BaseFragment.show() go where GKFragment pages go
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores the pager and the top fragment itself, and replacing them again would discard
        // the restored instances.
        if (savedInstanceState == null) {
            replaceLeft(MainPagerFragment.newInstance());
            replaceRight(SplashFragment.newInstance());
        }
        // These two run on every call, restored or not, because the views are rebuilt with the
        // activity.
        setupDevelopHelperEntrance();
        setupPlayerView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDevelopHelperEntrance() {
        // Only the QDDEV_TEST channel shows the developer helper entrance; for any other channel
        // name, null included, the view is left as the layout defines it.
        if (!"QDDEV_TEST".equals(GlobalState.channelName)) {
            return;
        }
        TextView textViewDevelopHelperEntrance = (TextView) findViewById(
                R.id.text_view_develop_helper_entrance);
        textViewDevelopHelperEntrance.setVisibility(View.VISIBLE);
        textViewDevelopHelperEntrance.setOnTouchListener(new DraggableTouchListener());
        textViewDevelopHelperEntrance.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View currentView) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(
                        getLeftContainerId());
                // No second helper page opens when a DevelopHelperFragment is already the fragment
                // in the left container.
                if (!(currentFragment instanceof DevelopHelperFragment)) {
                    DevelopHelperFragment.newInstance().postEventWithoutContext();
                }
            }
        });
    }

    private void setupPlayerView() {
        PlayerEntryView playerView = (PlayerEntryView) findViewById(R.id.player_view);
        // The layout's player entry view is handed to the shared PlayerEntryController, with this
        // activity as its host.
        PlayerEntryController.getInstance().bindEntryView(playerView, MainActivity.this);
    }

    //=========================================
    // 生命周期
    //=========================================

    @Override
    protected void onStart() {
        super.onStart();
        pluginInterface.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //  极光推送
        JPushInterface.onResume(this);
        // autoDownload is called on every resume, not just once at creation.
        AutoDownloader.getInstance().autoDownload();
        // Orientation listening is registered here and unregistered in onPause, so it is active
        // only while the activity is in the foreground.
        OrientationManager.getInstance(getApplicationContext()).register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //  极光推送
        JPushInterface.onPause(this);
        OrientationManager.getInstance(getApplicationContext()).unregister();
        // Playback is paused here only when isPlayingCourseLecture returns true; any other
        // playback keeps running after the activity pauses.
        if (PlaybackStateChecker.isPlayingCourseLecture()) {
            PlayerController.getInstance().pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        pluginInterface.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detach call pairs with the attach made in onCreate; the analytics flush is called
        // with false.
        AnswerManager.stop();
        SensorsTracker.getInstance().flush(false);
        NetworkReceiverManager.getInstance().detach();
    }

    private void handleIntent() {
        // This runs for the launching intent from onCreate and for each later intent from
        // onNewIntent. Every helper below sees the same intent in turn, so one intent can be acted
        // on by more than one of them, and a null intent skips them all.
        Intent intent = getIntent();
        if (intent != null) {
            // PushNotification
            PushNotificationHelper.getInstance().onNotificationOpened(this, intent);
            // MagicWindow
            MagicWindowManager.getInstance().handleIntent(this, intent);
            // IntentRouter
            IntentRouter.getInstance().handleIntent(intent);
            // WeiboShare
            WeiboShareHelper.getInstance().onShareIntent(this, intent);
            // Update 应用内更新
            UpdateNotifier.getInstance().onIntentReceived(this, intent);
            AliPayHelper.INSTANCE.handleCallback(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent, which reads getIntent; without it, the helpers
        // would receive the intent the activity was first started with a second time.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 10001 is passed to the JPush plugin interface, but every result still
        // reaches the Weibo and JD Pay handlers below.
        if (requestCode == 10001) {
            pluginInterface.onActivityResult(this, requestCode, resultCode, intent);
        }
        // handleSsoResult receives every result, null intent included, while onShareIntent is
        // called only with a non-null intent.
        WeiboShareHelper.getInstance().handleSsoResult(requestCode, resultCode, intent);
        if (intent != null) {
            WeiboShareHelper.getInstance().onShareIntent(this, intent);
        }
        //京东支付回调接口
        PayResult payResult = JdPayManager.getInstance().parseResult(this, requestCode, resultCode, intent);
        // Only a non-null PayResult is posted on RxBus, where any subscriber to PayResult receives
        // it.
        if (payResult != null) {
            RxBus.post(payResult);
        }
    }

    @Override
    public void onBackPressed() {
        // When shouldAllowClick returns false, the press is ignored entirely, including the
        // keyboard hiding at the end.
        if (!ClickDebounce.shouldAllowClick()) return;

        // 检查右侧场景
        if (getRightFragment() != null) {
            // While the right container holds any fragment, such as the splash screen on first
            // start, back sends the whole task to the background and pops nothing.
            moveTaskToBack(true);
            return;
        }

        // 检查左侧场景
        Fragment leftFragment = getLeftFragment();
        // A left fragment that implements Cancelable gets the first chance at the press; a true
        // return ends handling here, without hiding the keyboard.
        if (leftFragment instanceof Cancelable
                && ((Cancelable) leftFragment).onBackPressed()) {
            // 如果界面内部消化了.消耗回退事件
            return;
        }
        // With pages on the back stack, the default handling pops one. With an empty stack, the
        // task moves to the background instead of finishing, so the activity stays alive. The
        // keyboard is hidden only after these two cases.
        if (getBackStackCount() > 0) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
        // 收起软键盘
        KeyboardUtils.hideKeyboardFromWindow(this);
    }

    //=========================================
    // WbShareCallback
    //=========================================

    @Override
    public void onWbShareSuccess() {
        // Share outcomes reach WeiboShareHelper as codes: 0 for success, 1 for cancel and 2 for
        // failure.
        WeiboShareHelper.getInstance().onShareResult(0);
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareHelper.getInstance().onShareResult(1);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareHelper.getInstance().onShareResult(2);
    }

    //=========================================
    // override
    //=========================================

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getLeftContainerId() {
        // setupContent also makes this left container the target of setContainerId, so it holds
        // both the pager and the pages opened over it.
        return R.id.frame_layout_fragment;
    }

    @Override
    protected int getRightContainerId() {
        return R.id.frame_layout_top_fragment;
    }

}
