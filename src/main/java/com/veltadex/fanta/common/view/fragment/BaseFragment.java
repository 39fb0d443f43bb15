/*
 * Base fragment with shared lifecycle plumbing. It caches and, by default, reuses its root view,
 * wires a back button that clears the back stack, and hides the toolbar when nested in
 * HomepageFragment. It also posts CHANGE_FRAGMENT messages, which BaseActivity answers by
 * switching to this fragment. Rx work is tied to the fragment in two ways: addSubscription
 * collects subscriptions that are unsubscribed in onStop and onDestroy, and bindLifecycle ends an
 * observable when destroySubject emits in onDestroy. For the analytics SDK, getTrackProperties
 * converts getDefaultProperties into a JSONObject.
 */
package com.veltadex.fanta.common.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.FantaApplication;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.activity.BaseActivity;
import com.veltadex.fanta.common.view.animation.AnimationHelper;
import com.veltadex.fanta.core.LifecycleLogger;
import com.veltadex.fanta.core.PageTracker;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.EventType;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.homepage.view.fragment.HomepageFragment;
import com.veltadex.fanta.feature.login.fragment.SettlementInformationFragment;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 统一处理Activity中Fragment的基类
 */
public abstract class BaseFragment extends LoggingFragment implements ScreenAutoTracker {

    protected View rootView;

    /**
     * Cast from getActivity in onCreate, so the host must be a BaseActivity. Cleared in onDestroy.
     */
    protected BaseActivity activity;
    protected FantaApplication app;
    /**
     * Rebuilt in onStart when missing or unsubscribed. Between onStop and the next onStart it is
     * unsubscribed, and RxJava unsubscribes anything added to it at once.
     */
    protected CompositeSubscription subscriptions;
    /**
     * Emits once in onDestroy and is then set to null.
     */
    protected PublishSubject<Void> destroySubject;
    protected final PublishSubject<Void> lifecycleSubject = PublishSubject.create();
    protected boolean stateSaved;
    protected int pageIndex = 1;

    // 各页面跳转动画
    protected int[] animations = {
        R.anim.slide_enter, R.anim.slide_exit, R.anim.slide_pop_enter,
        R.anim.slide_pop_exit
    };

    /**
     * 查找 ToolBar 时使用的 ID
     */
    private static final int[] toolbarIds = new int[]{
            R.id.toolbar,
            R.id.relative_layout_title_bar,
            R.id.top_bar

    };


    /**
     * Gates the LifecycleLogger calls in onCreate, onStart and onStop.
     */
    private boolean loggable = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroySubject = PublishSubject.create();
        // Assumes the fragment is attached, so getActivity is non-null here.
        app = (FantaApplication) getActivity().getApplication();
        activity = (BaseActivity) getActivity();

        if (loggable) {
            LifecycleLogger.log(this, "onCreate");
        }
    }

    /**
     * 是否重用 RootView。采用重用策略时，
     * 无论多少次调用 onCreateView()，都只有第一次会调用
     * getLayoutId() 和 initViews()；采用不重用策略时，
     * 每次调用 onCreateView() 时都会重新构建 View 并初始化 View
     *
     * @return true 重用，false 不重用
     */
    protected boolean shouldReuseView() {
        return true;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 复用已有视图时，将其从原来的父容器中移除；否则重新加载并初始化视图
        if (rootView != null && shouldReuseView()) {
            // A view can have only one parent, so a reused root view is detached first; adding it
            // to the new container while still attached would throw IllegalStateException.
            ViewGroup oldContainer = (ViewGroup) rootView.getParent();
            if (oldContainer != null) {
                oldContainer.removeView(rootView);
            }

        } else {
            // attachToRoot is false because the FragmentManager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            // initViews runs first. The toolbar and navigation steps then look up views in the
            // freshly inflated rootView.
            initViews();
            hideToolbarInHomepage();
            setupNavigation();
        }
        return rootView;
    }

    /**
     * Sub-Class should implement this method to return a layout id
     */
    @LayoutRes
    protected int getLayoutId() {
        // Falls back to getLayoutResId, which returns 0, so a subclass must override one of the
        // two.
        return getLayoutResId();
    }

    @LayoutRes
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * findView, setup view content, set listener ... etc
     */
    protected void initViews() {
        // The chain initViews, then initView, then setupViews lets a subclass hook in at any
        // level.
        initView();
    }

    protected void initView() {
        setupViews();
    }

    protected void setupViews() {
    }

    @SensorsDataIgnoreTrackAppViewScreen @Override public void onResume() {
        super.onResume();
        PageTracker.getInstance().trackResume(this.getClass());
        stateSaved = false;
    }

    @Override public void onPause() {
        super.onPause();
        PageTracker.getInstance().trackPause(this.getClass());
    }

    @Override public void onStart() {
        super.onStart();
        // Rebuilt on each start because onStop unsubscribes it, and an unsubscribed composite
        // cannot be reused.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }

        if (loggable) {
            LifecycleLogger.log(this, "onStart");
        }
        stateSaved = false;
    }

    @Override public void onStop() {
        super.onStop();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        if (loggable) {
            LifecycleLogger.log(this, "onStop");
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        rootView = null;
        activity = null;
        app = null;
        if (destroySubject != null) {
            // Emitting here ends observables passed through bindLifecycle before the subject is
            // dropped.
            destroySubject.onNext(null);
            destroySubject = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = AnimationHelper.createAnimation(this, enter, 500 /* duration */);
        // A null from AnimationHelper falls back to the default transition animation.
        return animation == null ? super.onCreateAnimation(transit, enter, nextAnim) : animation;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageName() {
        return "";
    }

    public int[] getAnimations() {
        return animations;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        // Returns null before the view is created, or after onDestroy or a non-reusing
        // onDestroyView clears rootView.
        return rootView == null ? null : (T) rootView.findViewById(viewId);
    }

    public void showToast(String msg, int duration) {
        if (activity != null) {
            activity.showToast(msg, duration);
        }
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public void addSubscription(Subscription subscription) {
        // A null subscription, or a null composite after onDestroy, is silently ignored.
        if (subscriptions != null && subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * 在Fragment中使用RxJava时，将 Observable 与 Fragment 的销毁事件绑定，并切换到主线程
     */
    public <T> Observable<T> bindLifecycle(Observable<T> observable) {
        // takeUntil uses the destroySubject current at call time, and items are delivered on the
        // main thread.
        return observable.takeUntil(destroySubject).observeOn(AndroidSchedulers.mainThread());
    }

    // 通知 Activity 切换到当前 Fragment
    public void postChangeFragment() {
        Message msg = Message.obtain();
        msg.what = EventType.CHANGE_FRAGMENT.ordinal();
        // The fragment itself is the payload; BaseActivity casts it back to Fragment and switches
        // to it.
        msg.obj = this;
        EventBus.post(msg);
    }

    /**
     * 所有 BaseFragment 处理统一导航事件：
     * 若视图中存在导航按钮，则为其设置返回事件
     */
    private void setupNavigation() {
        if (this instanceof SettlementInformationFragment){
            return;
        }
        // Tries getNavigationIconId first, then toolbar_nav_home; with the default override both
        // IDs are the same.
        if (rootView != null && findView(getNavigationIconId()) != null) {
            setupBackButton(getNavigationIconId());
        } else if (rootView != null && findView(R.id.toolbar_nav_home) != null) {
            setupBackButton(R.id.toolbar_nav_home);
        }
    }

    private void setupBackButton(@IdRes int navigationIconId) {
        View navView = findView(navigationIconId);
        if (navView != null) {
            // Hidden by default and made visible only with at least two back stack entries.
            // Example: a single entry leaves the button hidden.
            navView.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    // 存在两个以上的 BackStackEntry，才展示返回键
                    if (fragmentManager.getBackStackEntryCount() >= 2) {
                        navView.setVisibility(View.VISIBLE);
                        navView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            protected void onSingleClick(int viewId, View v) {
                                // The keyboard is hidden before popping.
                                KeyboardUtils.hideKeyboard(getActivity());
                                popFragment();
                            }
                        });
                    }
                }
            }
        }
    }

    @IdRes
    protected int getNavigationIconId() {
        return R.id.toolbar_nav_home;
    }

    // 以 POP_BACK_STACK_INCLUSIVE 方式出栈回退栈
    private void popFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // A null name with POP_BACK_STACK_INCLUSIVE clears the whole back stack, not just
                // the top entry.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * 通过 ID 设置 View 显示的文字
     */
    public void setViewText(int viewId, String content) {
        ((TextView) rootView.findViewById(viewId)).setText(content);
    }

    /**
     * 回退推出指定数量的 Fragment
     */
    protected void popBackStackTimes(int times) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                int backStackCount = fragmentManager.getBackStackEntryCount();
                // The count is clamped to the current back stack size; times=5 with 3 entries pops
                // 3, and zero or negative pops nothing.
                times = times > backStackCount ? backStackCount : times;
                for (int i = 0; i < times; i++) {
                    try {
                        // An IllegalStateException, for example after state was saved, is
                        // swallowed per attempt and the loop goes on.
                        fragmentManager.popBackStack();
                    } catch (IllegalStateException e) {
                        // 出栈失败时忽略，继续尝试
                    }
                }
            }
        }
    }

    /**
     * 同 popBackStackTimes
     */
    protected void popBackStack(int times) {
        popBackStackTimes(times);
    }

    protected void goBackOne() {
        popBackStackTimes(1);
    }

    /**
     * 状态已保存（onSaveInstanceState 之后）时不能再返回
     */
    protected boolean isBackPressBlocked() {
        // True from onSaveInstanceState until the next onStart or onResume.
        return stateSaved;
    }

    // 获取 ToolBar
    private View findToolbar() {
        View toolbar = null;
        // IDs are tried in toolbarIds order, and the first view found wins.
        for (int id : toolbarIds) {
            try {
                toolbar = findView(id);
            }catch (Exception e){
            }
            if (toolbar != null) {
                break;
            }
        }
        return toolbar;
    }

    // 在首页下隐藏掉 toolbar
    private void hideToolbarInHomepage() {
        // HomepageFragment keeps its own toolbar; only fragments nested directly in it hide
        // theirs.
        if (((Object) this) instanceof HomepageFragment) {
            return;
        }
        if (getParentFragment() instanceof HomepageFragment) {
            View toolbar = findToolbar();
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重写 ScreenAutoTracker 接口方法
     */
    @Override
    public String getScreenUrl() {
        return "";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        Map<String, Object> map = getDefaultProperties();
        // A null map yields an empty JSON object.
        if (map == null) {
            return properties;
        }
        for (String key : map.keySet()) {
            Object property = map.get(key);
            if (property != null) {
                // Booleans stay JSON booleans, and other values become strings; for example, the
                // Integer 3 becomes "3". Null values are omitted.
                if (property instanceof Boolean) {
                    properties.put(key, property);
                } else {
                    properties.put(key, property.toString());
                }
            }
        }
        return properties;
    }

    // 默认的统计属性
    public Map<String, Object> getDefaultProperties() {
        // Subclasses override this to supply page-specific tracking values.
        Map<String, Object> map = new HashMap<>();
        map.put("page_target", "其他");
        map.put("scene", "其他");
        map.put("view_scene", "其他");
        map.put("view_content", "");
        map.put("view_content_id", "");
        map.put("from", "其他");
        return map;
    }

    /**
     * 不重用 RootView 时，清除持有的视图
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        // When reusing, rootView survives view destruction so that the next onCreateView can
        // reattach it.
        if (!shouldReuseView()) {
            rootView = null;
        }
    }

    /**
     * Same lookup as findView, so it returns null when there is no root view.
     */
    public <T extends View> T findViewById(@IdRes int viewId) {
        return findView(viewId);
    }

    /**
     * 通知 Activity 显示当前 Fragment，同 postChangeFragment
     */
    public void show() {
        postChangeFragment();
    }

    protected void popBackStack() {
        popBackStackTimes(1);
    }

    public <T> Observable<T> bindObservable(Observable<T> observable) {
        return bindLifecycle(observable);
    }

    public <T> Observable<T> bindToLifecycle(Observable<T> observable) {
        return bindLifecycle(observable);
    }
}
