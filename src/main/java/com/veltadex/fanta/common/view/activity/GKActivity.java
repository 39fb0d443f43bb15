/*
 * Base activity that turns fragment and dialog requests posted on RxBus into fragment transactions
 * on two containers, left and right, whose ids subclasses supply. onCreate creates the
 * subscription set, runs the parent setup, then calls onPostInit, bindEvents and setupContent in
 * that order. Every bus subscription passes through bindLifecycle, which ends it when onDestroy
 * emits on the destroy signal, and through addSubscription, which tracks it until onDestroy
 * unsubscribes the whole set. Most event types carry an index and are acted on only when it is 0
 * or equals getActivityId, so one post can reach a single activity or every one. Fragment work
 * funnels into showFragment, replaceFragment and removeFragment, which pick a commit variant from
 * back-stack use and saved state.
 */
package com.veltadex.fanta.common.view.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.core.FragmentSwitcher;
import com.veltadex.fanta.common.view.event.DialogFragmentInfo;
import com.veltadex.fanta.common.view.event.FragmentInfoHolder;
import com.veltadex.fanta.common.view.event.FragmentWithIndexInfo;
import com.veltadex.fanta.common.view.event.NameInfo;
import com.veltadex.fanta.common.view.event.FragmentPosInfo;
import com.veltadex.fanta.common.view.event.TabFragmentInfo;
import com.veltadex.fanta.common.view.event.IndexedFragmentInfo;
import com.veltadex.fanta.common.view.event.TransitionInfo;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.third.newrelicmobile.NewRelicManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity 的基类
 */
public abstract class GKActivity extends BaseActivity {

    /*
     * Subscriptions
     */
    private CompositeSubscription subscriptions;

    /**
     * Emits once, from onDestroy; bindLifecycle hands it to takeUntil so every bound stream
     * completes when the activity is destroyed.
     */
    private PublishSubject<Void> destroySignal;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        subscriptions = new CompositeSubscription(); // BaseActivity.onCreate already subscribes through addSubscription
        // The parent setup runs only after the set exists; with the order swapped, addSubscription
        // would find the field null and unsubscribe whatever the parent registers straight away.
        super.onCreate(savedInstanceState);
        NewRelicManager.getInstance().start(getApplication(), false);
        destroySignal = PublishSubject.create();
        // Subclass hook, called before bus events are bound and before setupContent sets the
        // layout, so it cannot rely on views from getLayoutId.
        onPostInit(savedInstanceState);
        bindEvents();
        setupContent(savedInstanceState);
    }

    /**
     * Adds a live subscription to the set so onDestroy can release it; null or already-finished
     * subscriptions are ignored. Once onDestroy has nulled the set, any subscription handed in is
     * unsubscribed at once instead of outliving the activity.
     */
    public final void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            if (subscription != null && !subscription.isUnsubscribed()) subscriptions.add(subscription);
        } else {
            if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        }
    }

    /**
     * 同 addSubscription
     */
    public final void showAnimatedFragment(Subscription subscription) {
        addSubscription(subscription);
    }

    public final <T> Observable<T> bindLifecycle(@NonNull Observable<T> observable) {
        // Completes the stream when destroySignal emits and delivers items on the main thread, so
        // subscribers can touch views and fragments directly.
        return observable.takeUntil(destroySignal).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribes one handler per event class, each bound to the lifecycle and tracked in the set;
     * stream errors go to IgnoreThrowableAction. For indexed events, index 0 is a broadcast and
     * any other value must equal this activity's hashCode; e.g. with two live activities, an index
     * of 0 makes both act, while an index equal to one activity's hash reaches only that one.
     */
    protected void bindEvents() {
        addSubscription(bindLifecycle(RxBus.toObservable(TabFragmentInfo.class))
                .filter(new Func1<TabFragmentInfo, Boolean>() {
                    @Override
                    public Boolean call(TabFragmentInfo tabInfo) {
                        int index = tabInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<TabFragmentInfo>() {
                    @Override
                    public void accept(TabFragmentInfo tabInfo) {
                        // Shows the fragment in the left container, hiding whatever was shown
                        // there.
                        showLeft(tabInfo.getFragment());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(IndexedFragmentInfo.class))
                .filter(new Func1<IndexedFragmentInfo, Boolean>() {
                    @Override
                    public Boolean call(IndexedFragmentInfo indexedInfo) {
                        int index = indexedInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<IndexedFragmentInfo>() {
                    @Override
                    public void accept(IndexedFragmentInfo indexedInfo) {
                        // Same as the left case but in the right container.
                        showRight(indexedInfo.getFragment());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FragmentInfoHolder.class))
                .filter(new Func1<FragmentInfoHolder, Boolean>() {
                    @Override
                    public Boolean call(FragmentInfoHolder holderInfo) {
                        int index = holderInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<FragmentInfoHolder>() {
                    @Override
                    public void accept(FragmentInfoHolder holderInfo) {
                        // Replaces everything in the left container with this fragment.
                        replaceLeft(holderInfo.getFragment());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FragmentWithIndexInfo.class))
                .filter(new Func1<FragmentWithIndexInfo, Boolean>() {
                    @Override
                    public Boolean call(FragmentWithIndexInfo indexInfo) {
                        int index = indexInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<FragmentWithIndexInfo>() {
                    @Override
                    public void accept(FragmentWithIndexInfo indexInfo) {
                        // Replaces everything in the right container with this fragment.
                        replaceRight(indexInfo.getFragment());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(FragmentPosInfo.class))
                .filter(new Func1<FragmentPosInfo, Boolean>() {
                    @Override
                    public Boolean call(FragmentPosInfo posInfo) {
                        int index = posInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<FragmentPosInfo>() {
                    @Override
                    public void accept(FragmentPosInfo posInfo) {
                        // Removes the fragment synchronously through removeFragment.
                        dismissFragment(posInfo.getFragment());
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(TransitionInfo.class))
                .filter(new Func1<TransitionInfo, Boolean>() {
                    @Override
                    public Boolean call(TransitionInfo transitionInfo) {
                        int index = transitionInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<TransitionInfo>() {
                    @Override
                    public void accept(TransitionInfo transitionInfo) {
                        // Resolves to the private TransitionInfo overload, which works on the left
                        // container with the event's own animations and flags.
                        showAnimatedFragment(transitionInfo);
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(DialogFragmentInfo.class))
                .filter(new Func1<DialogFragmentInfo, Boolean>() {
                    @Override
                    public Boolean call(DialogFragmentInfo dialogInfo) {
                        int index = dialogInfo.getIndex();
                        return index == 0 || index == getActivityId();
                    }
                })
                .subscribe(new CatchThrowableAction<DialogFragmentInfo>() {
                    @Override
                    public void accept(DialogFragmentInfo dialogInfo) {
                        FragmentManager fm = getSupportFragmentManager();
                        // DialogFragment.show commits a transaction, which would throw once state
                        // is saved, so the dialog is dropped rather than shown.
                        if (!fm.isStateSaved()) {
                            DialogFragment fragment = dialogInfo.getDialog();
                            String tag = dialogInfo.getTag();
                            fragment.show(fm, tag);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // No index filter here: every live GKActivity removes a fragment with this tag from its
        // own fragment manager.
        addSubscription(bindLifecycle(RxBus.toObservable(NameInfo.class))
                .subscribe(new CatchThrowableAction<NameInfo>() {
                    @Override
                    public void accept(NameInfo nameInfo) {
                        FragmentManager fm = getSupportFragmentManager();
                        Fragment fragment = fm.findFragmentByTag(nameInfo.getName());
                        if (fragment != null) {
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.remove(fragment);
                            // After state is saved the removal is still committed, accepting that
                            // it may be lost if the activity is restored.
                            if (fm.isStateSaved()) {
                                ft.commitAllowingStateLoss();
                            } else {
                                ft.commit();
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * The theme is applied before setContentView so the inflated layout picks it up; overrides
     * should keep that order.
     */
    protected void setupContent(@Nullable Bundle savedInstanceState) {
        // Set theme
        setTheme(R.style.AppTheme_NoActionBar);
        // Set content view
        setContentView(getLayoutId());
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Empty by default; runs after the parent onCreate and before any bus handler exists.
     */
    protected void onPostInit(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // After the parent teardown, destroySignal completes the bound streams, then the set is
        // unsubscribed and nulled so later addSubscription calls unsubscribe immediately.
        super.onDestroy();
        if (destroySignal != null) destroySignal.onNext(null);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /*
     * Fragment 相关封装方法
     */

    /**
     * 切换显示的 Fragment
     * <p/>
     *
     * @param animations     Fragment 动画
     * @param containerId    Fragment 容器
     * @param fragment       需要展示的 Fragment
     * @param tag            Fragment 存储的 tag
     * @param addToBackStack 是否添加到栈中
     * @param backStackName  Fragment 栈标示
     * @param allowLoss      是否允许丢失状态
     */
    private void showFragment(int[] animations,
                              @IdRes int containerId,
                              @NonNull Fragment fragment,
                              String tag,
                              boolean addToBackStack,
                              String backStackName,
                              boolean allowLoss) {
        // This does nothing when the fragment is already shown in the container. The previous fragment
        // is hidden, not removed, so it keeps its state. An already-added fragment is shown rather
        // than added again.
        FragmentManager manager = getSupportFragmentManager();
        Fragment lastFragment = FragmentSwitcher.findShown(manager, containerId);
        if (fragment != lastFragment) {
            FragmentTransaction transaction = manager.beginTransaction();
            // Custom animations need at least four ids, in the order enter, exit, pop enter, pop
            // exit; a null or shorter array leaves the defaults.
            if (animations != null && animations.length >= 4)
                transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment, tag);
            }
            if (addToBackStack) {
                transaction.addToBackStack(backStackName);
            }
            // A saved state forces the state-loss variant even when allowLoss is false, since a
            // plain commit would throw then. Back-stack transactions use the asynchronous commit
            // because commitNow refuses them; all others run synchronously so the fragment is in
            // place when this returns.
            if (allowLoss || manager.isStateSaved()) {
                if (addToBackStack) {
                    transaction.commitAllowingStateLoss();
                } else {
                    transaction.commitNowAllowingStateLoss();
                }
            } else {
                if (addToBackStack) {
                    transaction.commit();
                } else {
                    transaction.commitNow();
                }
            }
        }
    }

    /**
     * 替换容器中的 Fragment
     * <p/>
     *
     * @param animations     Fragment 动画
     * @param containerId    Fragment 容器
     * @param fragment       需要展示的 Fragment
     * @param tag            Fragment 存储的 tag
     * @param addToBackStack 是否添加到栈中
     * @param backStackName  Fragment 栈标示
     * @param allowLoss      是否允许丢失状态
     */
    private void replaceFragment(int[] animations,
                                 @IdRes int containerId,
                                 @NonNull Fragment fragment,
                                 String tag,
                                 boolean addToBackStack,
                                 String backStackName,
                                 boolean allowLoss) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animations != null && animations.length >= 4)
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        // replace removes every fragment currently in the container, unlike showFragment, which
        // hides the previous one and keeps it.
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(backStackName);
        }
        // Same commit choice as showFragment: state loss when asked or already saved, synchronous
        // unless on the back stack.
        if (allowLoss || manager.isStateSaved()) {
            if (addToBackStack) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commitNowAllowingStateLoss();
            }
        } else {
            if (addToBackStack) {
                transaction.commit();
            } else {
                transaction.commitNow();
            }
        }
    }

    /**
     * 删除某一个 Fragment
     * <p/>
     *
     * @param fragment Fragment
     */
    private void removeFragment(@NonNull Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        // Always synchronous; state loss is accepted only when state is already saved.
        if (manager.isStateSaved()) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    /*
     * 各种常用的 Fragment 操作
     */

    private void showFragmentAt(@IdRes int containerId, @NonNull Fragment fragment) {
        // No animations, tag or back stack; state loss only when state is already saved.
        showFragment(null, containerId, fragment, null, false, null, false);
    }

    private void showLeft(@NonNull Fragment fragment) {
        showFragmentAt(getLeftContainerId(), fragment);
    }

    private void showRight(@NonNull Fragment fragment) {
        showFragmentAt(getRightContainerId(), fragment);
    }

    private void replaceFragmentAt(@IdRes int containerId, @NonNull Fragment fragment) {
        replaceFragment(null, containerId, fragment, null, false, null, false);
    }

    protected final void replaceLeft(@NonNull Fragment fragment) {
        replaceFragmentAt(getLeftContainerId(), fragment);
    }

    protected final void replaceRight(@NonNull Fragment fragment) {
        replaceFragmentAt(getRightContainerId(), fragment);
    }

    private void dismissFragment(@NonNull Fragment fragment) {
        removeFragment(fragment);
    }

    private void showAnimatedFragment(@NonNull TransitionInfo transitionInfo) {
        int containerId = getLeftContainerId();
        // The keep-alive flag decides whether the transaction goes on the back stack under the
        // key, and the hide-others flag is passed on as allowLoss.
        showFragment(transitionInfo.getAnimations(), containerId,
                transitionInfo.getFragment(), transitionInfo.getTag(),
                transitionInfo.isKeepAlive(), transitionInfo.getKey(),
                transitionInfo.isHideOthers());
    }

    /*
     * Toast Helpers
     */

    public final void showToast(CharSequence text, int duration) {
        // Nothing is shown while the activity is finishing or for null or empty text.
        if (isFinishing() || TextUtils.isEmpty(text)) return;
        Toast.makeText(this, text, duration).show();
    }

    public final void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /*
     * Helpers
     */

    public final boolean isStateSaved2() {
        // True after state is saved, when plain commits throw.
        return getSupportFragmentManager().isStateSaved();
    }

    @IdRes
    protected abstract int getLeftContainerId();

    @IdRes
    protected abstract int getRightContainerId();

    private Fragment findFragment(@IdRes int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * 正在显示的弹框，没有时为 null
     */
    @Nullable
    public final DialogFragment getPendingPopup() {
        // Returns the first DialogFragment in the manager's list order that is added and not being
        // removed; null when none matches.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded() && !fragment.isRemoving()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    public final Fragment getLeftFragment() {
        return findFragment(getLeftContainerId());
    }

    public final Fragment getRightFragment() {
        return findFragment(getRightContainerId());
    }

    protected final int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    protected final void popBackStack() {
        // Pops every back-stack entry synchronously, leaving the stack empty.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public final int getActivityId() {
        // This identity hash is the target index for bus events; a sender must post this value to
        // reach only this activity.
        return hashCode();
    }

    public final <T> Observable<T> bindUntilDestroy(@NonNull Observable<T> observable) {
        // Alias of bindLifecycle.
        return bindLifecycle(observable);
    }
}
